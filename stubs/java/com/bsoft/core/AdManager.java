// Stand-in for the maker's ad library (com.bsoft.core), which is not served: no ad is served here.
package com.bsoft.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    public static AdManager getInstance() {
        return instance;
    }

    /** The native ads loaded so far: none, as no ad is served. */
    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    public void destroy() {
        nativeAds.clear();
    }
}
