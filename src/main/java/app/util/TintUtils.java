/*
 * Tints switches, seek bars, icons and screen backgrounds with the theme PlayerController reports.
 * Every call looks the theme up again, so after the theme changes a control shows the new colour
 * only once it is tinted again.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.player.PlayerController;

/**
 * Tints controls in the selected theme's colour.
 */
public class TintUtils {
    /**
     * Resolves the theme's colour resource id into a colour value for this context.
     */
    private static int themeColor(Context context) {
        return ContextCompat.getColor(context, PlayerController.getSelectedTheme(context).getColorRes());
    }

    public static void tintSwitchAndSeekBar(Context context, SwitchCompat switchCompat, SeekBar seekBar) {
        ColorStateList color = ColorStateList.valueOf(themeColor(context));
        switchCompat.setThumbTintList(color);
        switchCompat.setTrackTintList(color);
        seekBar.setProgressTintList(color);
        seekBar.setThumbTintList(color);
    }

    /** Gives the view the selected theme's background; a screen not yet shown has no view. */
    public static void tintBackground(Context context, View view) {
        if (view != null)
            view.setBackgroundResource(PlayerController.getSelectedTheme(context).getBackgroundRes());
    }

    public static void tintIcon(Context context, ImageView imageView) {
        // SRC_IN keeps the icon's shape and alpha and replaces its colours with the theme colour.
        imageView.setColorFilter(themeColor(context), PorterDuff.Mode.SRC_IN);
    }
}
