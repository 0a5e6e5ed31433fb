/*
 * Draws one filled triangle whose colour changes along a straight line. Until setTriangle is
 * called the path is empty, so the view draws nothing. The coordinates are in the view's own
 * pixels.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a triangle filled with a gradient running from its first corner to its third.
 */
public class DiagonalGradientView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DiagonalGradientView(Context context) {
        this(context, null);
    }

    public DiagonalGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTriangle(Point first, Point second, Point third, int colorStart, int colorEnd) {
        path.reset();
        // Reset, then three points and close, so each call replaces the earlier triangle instead
        // of adding to it.
        path.moveTo(first.x, first.y);
        path.lineTo(second.x, second.y);
        path.lineTo(third.x, third.y);
        path.close();
        // The gradient runs from the first point to the third; CLAMP keeps the end colours in the
        // part of the triangle beyond those two points.
        paint.setShader(new LinearGradient(first.x, first.y, third.x, third.y, colorStart, colorEnd,
                Shader.TileMode.CLAMP));
        // Requests a redraw, because a new path does not show on its own.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
