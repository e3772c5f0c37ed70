/*
 * Reads the current display size in pixels from the context's resource display metrics, with one
 * method per dimension.
 */
package com.elvolia.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class WidthHeight {

    public static  int getScreenSizeW(Context context){
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;     // 屏幕宽度（像素）

        int height = metric.heightPixels;   // 屏幕高度（像素）

        float density = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）

        int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）

        // The result is in pixels, not dp: divide by metric.density to convert, e.g. 1080 px at
        // density 3.0 is 360 dp.
        return width;
    }

    public static int getScreenSizeH(Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;     // 屏幕宽度（像素）

        int height = metric.heightPixels;   // 屏幕高度（像素）

        float density = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）

        int densityDpi = metric.densityDpi;  // 屏幕密度DPI（120 / 160 / 240）

        // The metrics are read afresh on every call, so the result follows the configuration that
        // is current at that moment.
        return height;
    }
}
