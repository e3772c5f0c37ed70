/*
 * Formats a duration in milliseconds as clock text for display.
 */
package com.elvolia.util;

import java.util.Locale;

public class DateUtils {

    /**
     * 毫秒转为 mm:ss (一小时及以上为 h:mm:ss)
     */
    public static String timeParse(long duration) {
        // Negative input is clamped to 0, giving "00:00". Fractions of a second are dropped, so
        // 61999 ms gives "01:01" and 3725000 ms gives "1:02:05".
        if (duration < 0) {
            duration = 0;
        }
        long totalSeconds = duration / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
