/*
 * Clips ImageView's drawing to a circle centred in the view. Each onDraw rebuilds one reused Path,
 * clips the canvas to it, draws, then restores the canvas state.
 */
package com.elvolia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round ImageView (for avatars): the image is clipped to the largest circle that fits.
 */
public class ImageViewPlus extends ImageView {

    private final Path path = new Path();

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A view with no size yet has no circle to clip to, so it draws unclipped.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        path.reset();
        // The radius is half the shorter side: a 200x120 view gets a circle of radius 60 at (100,
        // 60), so the sides of a wide image are cut off.
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
