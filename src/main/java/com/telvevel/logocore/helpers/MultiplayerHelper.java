/*
 * Forwards a refresh to the state object of the activity when it implements ActivityHost.Provider;
 * any other activity is ignored.
 */
package com.telvevel.logocore.helpers;

import androidx.fragment.app.FragmentActivity;

/**
 * Keeps the multiplayer unlock state in step with the player's progress.
 */
public class MultiplayerHelper {

    /**
     * The activity may be null, and then nothing is refreshed.
     */
    public static void refresh(FragmentActivity activity) {
        if (activity instanceof ActivityHost.Provider) {
            ((ActivityHost.Provider) activity).getState().refresh();
        }
    }
}
