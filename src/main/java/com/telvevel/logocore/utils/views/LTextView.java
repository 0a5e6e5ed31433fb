/*
 * Extends TextView with two thin setters: setActive drives the view's activated state, and
 * applyStyle loads a text appearance style resource; the constructors only forward to TextView.
 */
package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view with an active state (a locked control is inactive) and switchable text styles.
 */
public class LTextView extends TextView {

    public LTextView(Context context) {
        super(context);
    }

    public LTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The state is shown through the activated state, which state-list drawables and colours read.
     * The view stays clickable, so a tap on an inactive control can still explain why it is locked.
     */
    public void setActive(boolean active) {
        setActivated(active);
    }

    public void applyStyle(int styleRes) {
        // The single-argument setTextAppearance applies the text attributes the style defines,
        // such as colour, size and typeface, and leaves the rest of the view unchanged.
        setTextAppearance(styleRes);
    }
}
