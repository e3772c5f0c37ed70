/*
 * Clips what ImageView draws to a rounded rectangle. On each draw, onDraw rebuilds a path the size
 * of the view, clips the canvas to it, lets ImageView draw and then restores the canvas. The path
 * and rect are fields reused across draws, so no objects are allocated per frame.
 */
package com.elvolia.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is clipped to a rectangle with rounded corners (radius 6dp).
 */
public class RoundCornerImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A view with no size yet has no rectangle to clip to, so ImageView draws as usual.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // 6dp in pixels; at a density of 3.0 the radius is 18px.
        float radius = 6 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, width, height);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restoreToCount keep the clip to this view's own drawing; without the restore,
        // the clip would stay on the canvas for whatever is drawn after.
        int saveCount = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
