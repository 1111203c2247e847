// Stand-in for the maker's ad library (com.bsoft.core), which is not served: the interstitial ad.
// No ad is served, so it loads and shows nothing.
package com.bsoft.core;

import android.app.Activity;

public class InterstitialAdHelper {
    public static InterstitialAdHelper with(Activity activity) {
        return new InterstitialAdHelper();
    }

    public InterstitialAdHelper setLoadOnCreate(boolean loadOnCreate) {
        return this;
    }

    public InterstitialAdHelper setAdUnitId(String adUnitId) {
        return this;
    }

    public InterstitialAdHelper setShowOnLoad(boolean showOnLoad) {
        return this;
    }

    public void load() {
    }

    public void show() {
    }
}
