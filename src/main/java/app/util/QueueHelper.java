/*
 * Keeps the play queue's current index under its own key in the settings file PrefsUtils opens;
 * the index reads as 0 until it is first set.
 */
package app.util;

import android.content.Context;

/**
 * The index of the current song in the play queue.
 */
public class QueueHelper {
    private static final String KEY_POSITION = "queue_position";

    public static void setPosition(Context context, int position) {
        PrefsUtils.prefs(context).edit().putInt(KEY_POSITION, position).apply();
    }

    public static int getPosition(Context context) {
        return PrefsUtils.prefs(context).getInt(KEY_POSITION, 0);
    }
}
