/*
 * Loads images with Picasso into thumbnail-sized views whose size comes from the screen width,
 * which is read once at construction. Each image is resized to fit three across with a 0.7 aspect
 * ratio and centre-cropped.
 */
package com.elvolia.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class UtilImageLoader {

    Context context;
    int widthPixels;
    int heightPixels;

    int height;
    int width;

    public UtilImageLoader(Context context) {
        this.context = context;
        getDeviceD();
    }

    private void getDeviceD() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
    }

    public void display(ImageView imageView, String url) {
        // Integer division happens before rint, so the fraction is already gone. On a 1080-pixel
        // screen, (1080 - 20) / 3 = 353 and height = (int) 247.1 = 247.
        width = (int) Math.rint((widthPixels - 20) / 3);
        height = (int) (width * 0.7);
        Picasso.with(context).load(url).resize(width, height).centerCrop().into(imageView);
    }
}
