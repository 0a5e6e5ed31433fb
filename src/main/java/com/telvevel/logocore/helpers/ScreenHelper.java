/*
 * Reads the screen size from Config and runs small view animations. animate picks a rotate, scale
 * or translate animation from the kinds array. start then applies the duration, a
 * CycleInterpolator so the motion swings back and forth, and infinite repeat when REPEAT is
 * listed. animateText sets padding and, for TYPE_IN, runs a custom animation that reveals the text
 * by making its untyped tail transparent.
 */
package com.telvevel.logocore.helpers;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.utils.AppUtils;

/**
 * Screen size and the small view animations of the menus and the game.
 *
 * The int[] of each call lists animation kinds: SHAKE, SWAY, PULSE and TYPE_IN, plus REPEAT to
 * run it until cleared.
 */
public class ScreenHelper {

    /** Swings back and forth around the centre: Effect(swings, degrees). */
    public static final int SWAY = 30;
    /** Types the text in character by character (animateText). */
    public static final int TYPE_IN = 31;
    /** Moves sideways back and forth: Effect(shakes[, dp]). */
    public static final int SHAKE = 36;
    /** Grows and shrinks once per run: Effect(percent). */
    public static final int PULSE = 37;
    /** Repeats until the animation is cleared. */
    public static final int REPEAT = 50;

    private static final int DEFAULT_SHAKE_DP = 8;
    private static final int DEFAULT_SHAKES = 3;

    /**
     * How strong an animation is; what the two numbers mean depends on the kind (see above).
     */
    public static class Effect {
        final int amount;
        final int range;

        public Effect(int amount) {
            this(amount, 0);
        }

        public Effect(int amount, int range) {
            this.amount = amount;
            this.range = range;
        }
    }

    /**
     * Horizontal and vertical padding in dp.
     */
    public static class Padding {
        final int horizontal;
        final int vertical;

        public Padding(int horizontal, int vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }
    }

    public static int getScreenWidth() {
        return Config.getScreenWidth();
    }

    public static int getScreenHeight() {
        return Config.getScreenHeight();
    }

    public static void animate(View view, int duration, int[] kinds, Effect effect) {
        Animation animation;
        float cycles = effect.amount;
        // Only one kind is used: SWAY wins over PULSE, and any array with neither, SHAKE or not,
        // gets the sideways translate.
        if (AppUtils.containsType(kinds, SWAY)) {
            // Example: Effect(3, 15) rotates up to 15 degrees about the view's centre, and the
            // CycleInterpolator with 3 cycles swings it to +15 and -15 three times.
            animation = new RotateAnimation(0, effect.range, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else if (AppUtils.containsType(kinds, PULSE)) {
            // Example: Effect(10) gives scale 1.1; with cycles forced to 1, the view grows to
            // 110%, shrinks to 90% and returns, once per run.
            float scale = 1f + effect.amount / 100f;
            animation = new ScaleAnimation(1f, scale, 1f, scale, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            cycles = 1;
        } else {
            // A range of 0 or less falls back to 8 dp, and amount is the number of shakes; for
            // example, Effect(3) moves 8 dp either side three times.
            float dp = effect.range > 0 ? effect.range : DEFAULT_SHAKE_DP;
            animation = new TranslateAnimation(0, AppUtils.dpToPx(dp, view.getContext()), 0, 0);
        }
        start(view, duration, kinds, animation, cycles);
    }

    /**
     * Runs the given animation, e.g. a shake made of a small TranslateAnimation.
     */
    public static void animate(View view, int duration, int[] kinds, TranslateAnimation animation) {
        // The caller's animation sets the travel, and it always gets three cycles.
        start(view, duration, kinds, animation, DEFAULT_SHAKES);
    }

    /**
     * A slow zoom in and out, for background images.
     */
    public static void animateImage(ImageView imageView) {
        ScaleAnimation zoom = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Eight seconds each way, reversing forever until the view's animation is cleared.
        zoom.setDuration(8000);
        zoom.setRepeatMode(Animation.REVERSE);
        zoom.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(zoom);
    }

    /**
     * Types the view's current text in over duration ms after delay ms; repeat starts it over
     * and over. The characters not yet typed keep their place, so the text does not move.
     */
    public static void animateText(TextView textView, long duration, long delay, boolean repeat, int[] kinds, Padding padding) {
        // Padding is applied before the TYPE_IN check, so it is set even when no typing runs.
        int h = (int) AppUtils.dpToPx(padding.horizontal, textView.getContext());
        int v = (int) AppUtils.dpToPx(padding.vertical, textView.getContext());
        textView.setPadding(h, v, h, v);
        if (!AppUtils.containsType(kinds, TYPE_IN)) {
            return;
        }
        Animation typing = new TypeInAnimation(textView);
        typing.setDuration(duration);
        typing.setStartOffset(delay);
        if (repeat) {
            typing.setRepeatCount(Animation.INFINITE);
        }
        textView.startAnimation(typing);
    }

    private static void start(View view, int duration, int[] kinds, Animation animation, float cycles) {
        animation.setDuration(duration);
        animation.setInterpolator(new CycleInterpolator(cycles));
        if (AppUtils.containsType(kinds, REPEAT)) {
            animation.setRepeatCount(Animation.INFINITE);
        }
        view.startAnimation(animation);
    }

    private static class TypeInAnimation extends Animation {
        private final TextView view;
        private final CharSequence text;
        /**
         * Characters visible at the last frame; -1 makes sure the first frame always sets the
         * text.
         */
        private int shown = -1;

        TypeInAnimation(TextView view) {
            this.view = view;
            // The text is captured once here, so any text set on the view during the animation is
            // replaced by the captured text on the next frame with a new count.
            this.text = view.getText();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: 10 characters at interpolated time 0.34 give 3 visible; the other 7 keep
            // their place but are transparent.
            int count = Math.round(interpolatedTime * text.length());
            // Skipping unchanged counts avoids rebuilding the span and resetting the text on every
            // frame.
            if (count == shown) {
                return;
            }
            shown = count;
            SpannableString typed = new SpannableString(text);
            typed.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), count, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(typed);
        }
    }
}
