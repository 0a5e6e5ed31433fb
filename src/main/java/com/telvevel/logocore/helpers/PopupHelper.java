/*
 * Shows each keyed popup at most once. show() checks a boolean in the "popups" preferences, looks
 * up the text resource, marks the key as shown and hands a new instance to PopupQueue. The queue
 * calls open(), and the dialog's dismiss listener reports back to PopupQueue.onClosed so the next
 * popup can open.
 */
package com.telvevel.logocore.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

/**
 * A one-time popup, keyed by name. Its text is the string resource "popup_" + key; a key with no
 * such string shows nothing. Each key is shown once per install, through PopupQueue so popups
 * never stack.
 */
public class PopupHelper {

    private final String message;
    private AlertDialog dialog;

    private PopupHelper(String message) {
        this.message = message;
    }

    public static void show(FragmentActivity activity, String key) {
        if (activity == null) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("popups", Context.MODE_PRIVATE);
        if (prefs.getBoolean(key, false)) {
            return;
        }
        int textId = activity.getResources().getIdentifier("popup_" + key, "string", activity.getPackageName());
        if (textId == 0) {
            return;
        }
        // Marked before it is queued or opened, so a popup that is queued but never shown is still
        // not offered again.
        prefs.edit().putBoolean(key, true).apply();
        PopupQueue.pending.add(new PopupHelper(activity.getString(textId)));
        PopupQueue.showNext(activity);
    }

    void open(FragmentActivity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(d -> PopupQueue.onClosed(this, activity))
                .show();
    }

    boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Clearing the listener first means a later dismissal of the dialog does not call
     * PopupQueue.onClosed.
     */
    public void release() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
        dialog = null;
    }
}
