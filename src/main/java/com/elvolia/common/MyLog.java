package com.elvolia.common;

import android.util.Log;

public class MyLog {

    private static final String TAG = "MyLog";

    /**
     * Logs any value (String, JSONObject, List ...) through its toString(). null is logged as "null".
     */
    public static void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
