package app.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Tints controls in the selected theme's colour.
 */
public class TintUtils {
    // TODO(core)
    public static void tintSwitchAndSeekBar(Context context, SwitchCompat switchCompat, SeekBar seekBar) { }
    public static void tintIcon(Context context, ImageView imageView) { }
}
