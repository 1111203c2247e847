// Stand-in for Google's ads SDK, which is not served here: a native ad's texts.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getCallToAction();
}
