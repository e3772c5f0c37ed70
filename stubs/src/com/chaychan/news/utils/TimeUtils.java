// Stand-in for TimeUtils of the com.chaychan "news" utils module, which no registry serves;
// written from this app's callers.
package com.chaychan.news.utils;

import android.os.SystemClock;

public class TimeUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    /** True when the previous call was less than 500 ms ago (a repeated tap). */
    public static boolean isClickFast() {
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastClickTime;
        boolean fast = lastClickTime != 0 && diff >= 0 && diff < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
