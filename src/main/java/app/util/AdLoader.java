package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Ads (through the ad library), sharing the app, and small helpers the screens share.
 */
public class AdLoader {
    // TODO(core)
    public static final InputFilter nameFilter = null;
    public static void loadAd(UnifiedNativeAd ad, UnifiedNativeAdView adView, boolean large) { }
    public static void loadBanner(Activity activity, View container) { }
    public static void shareApp(Context context) { }
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) { return false; }
}
