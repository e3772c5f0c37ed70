/*
 * A text span that replaces the normal drawing of its characters. getSize reports the plain width
 * so the layout is unchanged, and draw paints the same characters with a horizontal gradient
 * shader that spans exactly that width.
 */
package com.elvolia.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

/**
 * Draws its text with a left-to-right colour gradient from startColor to endColor.
 */
public class LinearGradientFontSpan extends ReplacementSpan {

    private int startColor;
    private int endColor;

    public LinearGradientFontSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // keep the line height of the plain text
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float width = paint.measureText(text, start, end);
        Shader oldShader = paint.getShader();
        // The gradient runs from x to x + width, so the colours start and end at the span's own
        // edges; CLAMP holds the end colours beyond them.
        paint.setShader(new LinearGradient(x, 0, x + width, 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawText(text, start, end, x, y, paint);
        // The Paint is shared with the rest of the line, so its old shader is restored so that
        // text drawn after this span is not coloured.
        paint.setShader(oldShader);
    }
}
