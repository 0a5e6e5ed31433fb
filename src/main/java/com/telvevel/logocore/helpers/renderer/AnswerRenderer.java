/*
 * Writes a logo's name into a TextView inside a given container and makes both visible, with an
 * optional 400 ms fade-in of the whole container. findText walks the view tree depth first and
 * takes the first TextView it meets, so when there are several, the earliest in child order wins.
 * When a ViewGroup has no TextView, a centered bold 22sp one is created and appended, and later
 * calls find and reuse it.
 */
package com.telvevel.logocore.helpers.renderer;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.telvevel.logocore.models.types.Logo;

/**
 * Shows a solved logo's answer in the answer container: in the container itself when it is a
 * TextView, else in its first TextView, which is added when there is none.
 */
public class AnswerRenderer {

    public void render(boolean animate, View answerContainer, Logo logo) {
        // Without a container there is nowhere to show the answer.
        if (answerContainer == null) {
            return;
        }
        TextView answerText = findText(answerContainer);
        if (answerText == null && answerContainer instanceof ViewGroup) {
            answerText = new TextView(answerContainer.getContext());
            answerText.setGravity(Gravity.CENTER);
            answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            answerText.setTypeface(Typeface.DEFAULT_BOLD);
            ((ViewGroup) answerContainer).addView(answerText, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (answerText == null) {
            // A plain View that is neither a TextView nor a ViewGroup gets no text.
            return;
        }
        answerText.setText(logo.getName());
        answerText.setVisibility(View.VISIBLE);
        answerContainer.setVisibility(View.VISIBLE);
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(400);
            // The container is animated rather than just the text, so everything in it fades in
            // together.
            answerContainer.startAnimation(fadeIn);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first: a TextView nested inside the first child is found before a direct
            // TextView later in the list.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
