/*
 * Stores the player's settings in one private SharedPreferences file. Each setting has a getter
 * that supplies a default and a setter that writes with apply(). The package-visible prefs() is
 * also used by QueueHelper, so its key lives in the same file and must differ from the keys here.
 * The defaults are: timer off, 1 minute, alarm time 0, theme 0, request code 0, shuffle off,
 * repeat 0 and last song -1.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's settings, kept in shared preferences.
 */
public class PrefsUtils {
    private static final String KEY_TIMER_ON = "timer_on";
    private static final String KEY_TIMER_MINUTES = "timer_minutes";
    private static final String KEY_ALARM_TIME = "alarm_time";
    private static final String KEY_THEME_INDEX = "theme_index";
    private static final String KEY_NOTIFICATION_CODE = "notification_request_code";
    private static final String KEY_SHUFFLE = "shuffle";
    private static final String KEY_REPEAT = "repeat";
    private static final String KEY_LAST_SONG = "last_song";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mp3player", Context.MODE_PRIVATE);
    }

    public static boolean isTimerOn(Context context) {
        return prefs(context).getBoolean(KEY_TIMER_ON, false);
    }

    public static void setTimerOn(Context context, boolean on) {
        // apply() changes the in-memory values at once and writes to disk in the background, so a
        // read straight after this already sees the new value.
        prefs(context).edit().putBoolean(KEY_TIMER_ON, on).apply();
    }

    public static int getTimerMinutes(Context context) {
        return prefs(context).getInt(KEY_TIMER_MINUTES, 1);
    }

    public static void setTimerMinutes(Context context, int minutes) {
        prefs(context).edit().putInt(KEY_TIMER_MINUTES, minutes).apply();
    }

    public static long getAlarmTime(Context context) {
        return prefs(context).getLong(KEY_ALARM_TIME, 0);
    }

    public static void setAlarmTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_ALARM_TIME, time).apply();
    }

    public static int getThemeIndex(Context context) {
        return prefs(context).getInt(KEY_THEME_INDEX, 0);
    }

    public static void setThemeIndex(Context context, int index) {
        prefs(context).edit().putInt(KEY_THEME_INDEX, index).apply();
    }

    public static int getNotificationRequestCode(Context context) {
        return prefs(context).getInt(KEY_NOTIFICATION_CODE, 0);
    }

    public static void setNotificationRequestCode(Context context, int code) {
        prefs(context).edit().putInt(KEY_NOTIFICATION_CODE, code).apply();
    }

    public static boolean isShuffle(Context context) {
        return prefs(context).getBoolean(KEY_SHUFFLE, false);
    }

    public static void setShuffle(Context context, boolean shuffle) {
        prefs(context).edit().putBoolean(KEY_SHUFFLE, shuffle).apply();
    }

    public static int getRepeatMode(Context context) {
        // The mode is stored as given, with no range check.
        return prefs(context).getInt(KEY_REPEAT, 0);
    }

    public static void setRepeatMode(Context context, int mode) {
        prefs(context).edit().putInt(KEY_REPEAT, mode).apply();
    }

    public static long getLastSongId(Context context) {
        // -1 comes back until an id has been saved, which lets callers tell "none" apart from a
        // stored id.
        return prefs(context).getLong(KEY_LAST_SONG, -1);
    }

    public static void setLastSongId(Context context, long id) {
        prefs(context).edit().putLong(KEY_LAST_SONG, id).apply();
    }
}
