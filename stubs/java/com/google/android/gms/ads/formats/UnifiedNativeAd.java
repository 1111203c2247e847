// Stand-in for Google's ads SDK, which is not served here: a native ad.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getCallToAction();
}
