/*
 * Keeps weak references to shown dialogs so the list never holds a dialog alive; isShowing both
 * answers the question and prunes the list.
 */
package com.telvevel.logocore.views.dialog;

import androidx.fragment.app.DialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps track of the dialogs DialogHelper shows, so callers can tell whether one is open.
 */
public class ModalDialog {

    private static final ArrayList<WeakReference<DialogFragment>> dialogs = new ArrayList<>();

    static void track(DialogFragment dialog) {
        dialogs.add(new WeakReference<>(dialog));
    }

    /**
     * True while a tracked dialog's window is showing.
     */
    public static boolean isShowing() {
        boolean showing = false;
        Iterator<WeakReference<DialogFragment>> it = dialogs.iterator();
        while (it.hasNext()) {
            DialogFragment dialog = it.next().get();
            // Collected or removing dialogs are dropped, and the loop goes on past a showing one
            // so the whole list is pruned. Example: one collected and one showing give true and
            // leave one entry.
            if (dialog == null || dialog.isRemoving()) {
                it.remove();
            } else if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                showing = true;
            }
        }
        return showing;
    }
}
