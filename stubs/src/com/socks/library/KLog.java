// Stand-in for KLog (com.socks.library), which no registry serves; written from this app's
// callers. Logs to android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {
    public static void i(Object msg) {
        Log.i("KLog", String.valueOf(msg));
    }
}
