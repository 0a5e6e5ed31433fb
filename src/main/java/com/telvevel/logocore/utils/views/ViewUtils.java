/*
 * A static helper that sets a drawable resource on an ImageButton.
 */
package com.telvevel.logocore.utils.views;

import android.widget.ImageButton;

public class ViewUtils {

    public static void setImageResource(ImageButton button, int drawableRes) {
        button.setImageResource(drawableRes);
    }
}
