/*
 * Subclasses Button, adding nothing, and keeps Button's three constructors so that layout
 * inflation, which calls the one taking a Context and an AttributeSet, can create it.
 */
package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button of the app's screens. Usable in layouts by its full class name.
 */
public class LButton extends Button {

    public LButton(Context context) {
        super(context);
    }

    public LButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
