/*
 * Holds a static first-in, first-out queue of popups and the one now open; showNext opens the head
 * only when nothing is showing, and onClosed moves on to the next.
 */
package com.telvevel.logocore.helpers;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Popups waiting to be shown, one at a time: the next one opens when the shown one closes.
 */
public class PopupQueue {

    public static final Queue<PopupHelper> pending = new ArrayDeque<>();

    private static PopupHelper current;

    public static void showNext(FragmentActivity activity) {
        if (activity == null || activity.isFinishing() || (current != null && current.isShowing())) {
            return;
        }
        current = pending.poll();
        if (current != null) {
            current.open(activity);
        }
    }

    static void onClosed(PopupHelper popup, FragmentActivity activity) {
        // A close from an older popup leaves a newer current in place, yet still tries the queue.
        if (current == popup) {
            current = null;
        }
        showNext(activity);
    }
}
