// Stand-in for GlideUtils of the com.chaychan "news" utils module, which no registry serves;
// written from this app's callers. Loads through Glide 4.8.
package com.chaychan.news.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {
    public static void load(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).into(iv);
    }
}
