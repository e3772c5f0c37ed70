// Stand-in for UIUtils of the com.chaychan "news" utils module, which no registry serves;
// written from this app's callers.
package com.chaychan.news.utils;

import android.os.Handler;
import android.os.Looper;

public class UIUtils {
    /** Runs the task on the main thread after delayMillis. */
    public static void postTaskDelay(Runnable task, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
