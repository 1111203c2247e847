/*
 * Gathers static helpers the screens share: a name input filter, binding a native ad into its
 * view, hiding the banner slot, sharing the app name through a chooser, and checking whether a
 * service class is running.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import videoeditor2021.com.bts.editore.R;

/**
 * Ads (through the ad library), sharing the app, and small helpers the screens share.
 */
public class AdLoader {
    /** Drops the characters a name may not hold. */
    public static final InputFilter nameFilter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if ("/\\:*?\"<>|".indexOf(source.charAt(i)) < 0)
                kept.append(source.charAt(i));
        }
        // Under InputFilter's contract null keeps the typed text and a CharSequence replaces it;
        // typing "a/b" yields "ab", while "abc" keeps every character and returns null.
        return kept.length() == end - start ? null : kept;
    };

    public static void loadAd(UnifiedNativeAd ad, UnifiedNativeAdView adView, boolean large) {
        // The ad is registered with its view first; the call-to-action button then gets the ad's
        // own text.
        adView.setNativeAd(ad);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        callToAction.setText(ad.getCallToAction());
        adView.setVisibility(View.VISIBLE);
    }

    /** The ad library serves no banner, so its place is hidden. */
    public static void loadBanner(Activity activity, View container) {
        container.setVisibility(View.GONE);
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the list; a service matches when its fully qualified
        // class name equals serviceClass.getName().
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName()))
                return true;
        }
        return false;
    }
}
