/*
 * Gives code without a Context access to strings, colours and dimensions through App.getContext.
 */
package com.telvevel.logocore.utils;

import android.content.res.Resources;

import app.core.resources.App;

/**
 * Resource values read through the application context.
 */
public class ResourceHelper {

    public static String getString(int resId) {
        return resources().getString(resId);
    }

    public static int getColor(int resId) {
        // Context.getColor resolves the colour against the application context, not an activity's
        // theme.
        return App.getContext().getColor(resId);
    }

    public static float getDimension(int resId) {
        // Returns the dimension already converted to pixels for the current screen.
        return resources().getDimension(resId);
    }

    private static Resources resources() {
        return App.getContext().getResources();
    }
}
