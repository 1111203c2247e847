/*
 * Converts milliseconds to text and to and from bar percentages, truncating with integer division.
 */
package app.util;

import java.util.Locale;

/**
 * Times in milliseconds, shown as m:ss, and their place on a 0..100 progress bar.
 */
public class TimeFormatter {
    public static String format(long millis) {
        // Example: 125400 ms gives 125 s, shown as "2:05"; minutes do not wrap, so an hour shows
        // as "60:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static int getProgressPercentage(long current, long total) {
        if (total <= 0)
            return 0;
        return (int) (current * 100 / total);
    }

    public static int progressToTime(int progress, int total) {
        // The long cast keeps progress * total from overflowing int on long songs.
        return (int) ((long) progress * total / 100);
    }
}
