/*
 * Draws the seek bar's current value as bold white text centered on its thumb. Progress runs in
 * whole steps from 0 to getMax(), and the shown value is minValue plus progress times stepSize, so
 * the fixed fields 0, 1 and 10 give 10 steps showing 0 to 10.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.core.resources.Dimens;

public class TextThumbSeekBar extends AppCompatSeekBar {
    /**
     * stepSize must stay nonzero, since it divides the range when max is set.
     */
    private int stepSize = 1;
    private int maxValue = 10;
    private int minValue = 0;
    private TextPaint textPaint;
    private int textMargin = getResources().getDimensionPixelSize(Dimens.textThumbMargin);

    public TextThumbSeekBar(Context context) {
        this(context, null);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TextThumbSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimensionPixelSize(Dimens.textThumbSize));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Max is the number of steps: (10 - 0) / 1 = 10.
        setMax((maxValue - minValue) / stepSize);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Progress 4 shows 0 + 4 * 1 = 4.
        String progressValue = String.valueOf(minValue + (getProgress() * stepSize));
        Rect textBounds = new Rect();
        textPaint.getTextBounds(progressValue, 0, progressValue.length(), textBounds);
        int leftPadding = getPaddingLeft() - getThumbOffset();
        int rightPadding = getPaddingRight() - getThumbOffset();
        int width = getWidth() - leftPadding - rightPadding;
        int height = getHeight();
        // percent runs from 0 to 1. The margin term moves x right by textMargin/2 at the start and
        // left by textMargin/2 at the end, with no shift at the middle.
        float percent = (float) getProgress() / (float) getMax();
        // Keep the text centered over the thumb as it moves along the track
        float x = leftPadding + width * percent + textMargin * (0.5f - percent);
        // Adding half the text height to the vertical center places the baseline so the glyphs sit
        // centered on the thumb.
        float y = height / 2f + textBounds.height() / 2f;
        canvas.drawText(progressValue, x, y, textPaint);
    }
}
