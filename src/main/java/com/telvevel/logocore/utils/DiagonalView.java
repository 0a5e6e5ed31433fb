/*
 * Draws a straight white round-capped line between two points, and can grow that line over one
 * second. onDraw draws only the share of the line given by fraction. setLine alone draws the whole
 * line, because fraction starts at 1. animateLine resets fraction to 0, each animation frame
 * raises it, and the end callback runs the stored listener.
 */
package com.telvevel.logocore.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a line between two points, in this view's pixels. animateLine grows it from its start point
 * to its end point and then tells the end listener.
 */
public class DiagonalView extends View {
    private static final long LINE_DURATION = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Line ends in this view's pixels.
     */
    private float startX, startY, endX, endY;
    /**
     * Share of the line drawn, from 0 to 1.
     */
    private float fraction = 1f;
    private Runnable animationEndListener;

    public DiagonalView(Context context) {
        this(context, null);
    }

    public DiagonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // The stroke is 4 dp wide, converted to pixels for the screen's density.
        paint.setStrokeWidth(AppUtils.dpToPx(4, context));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLine(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        // Redraws at once; when no animation has run, fraction is still 1, so the whole line
        // shows.
        invalidate();
    }

    public void setAnimationEndListener(Runnable listener) {
        animationEndListener = listener;
    }

    public void animateLine() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(LINE_DURATION);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the animation ends, so one set after animateLine but
                // before the end still runs.
                if (animationEndListener != null) {
                    animationEndListener.run();
                }
            }
        });
        // Set before start so that no frame shows the full line left over from an earlier draw.
        fraction = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: from (0, 0) to (100, 200) at fraction 0.5, the line is drawn to (50, 100).
        canvas.drawLine(startX, startY, startX + (endX - startX) * fraction,
                startY + (endY - startY) * fraction, paint);
    }
}
