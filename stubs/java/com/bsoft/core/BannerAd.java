// Stand-in for the maker's ad library (com.bsoft.core), which is not served: the exit ad. No ad is
// served, so show() has nothing to show: it runs the callback and answers false.
package com.bsoft.core;

import android.app.Activity;

public class BannerAd {
    private final Runnable onClose;

    private BannerAd(Runnable onClose) {
        this.onClose = onClose;
    }

    /** Whether an ad was shown; with none, the callback runs at once. */
    public boolean show() {
        onClose.run();
        return false;
    }

    public static class Builder {
        private final Runnable onClose;

        public Builder(Activity activity, String adUnitId, Runnable onClose) {
            this.onClose = onClose;
        }

        public Builder setFullScreen(boolean fullScreen) {
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            return this;
        }

        public BannerAd build() {
            return new BannerAd(onClose);
        }
    }
}
