/*
 * Shows brief toast messages; both methods build a Toast from the given context and text and
 * differ only in how long it stays on screen.
 */
package com.telvevel.logocore.helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen.
 */
public class Messages {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A longer-lasting message, for states the user has to act on (e.g. being offline).
     */
    public static void showSnack(Context context, String message) {
        // Still a Toast, only with the long duration.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
