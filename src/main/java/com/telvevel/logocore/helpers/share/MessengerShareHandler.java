/*
 * Reuses DefaultShareHandler with a fixed package name, so the invite goes straight to that app,
 * or onSuccess is skipped when it is missing.
 */
package com.telvevel.logocore.helpers.share;

import androidx.fragment.app.FragmentActivity;

/**
 * Shares a match invite link in Messenger.
 */
public class MessengerShareHandler extends DefaultShareHandler {

    public MessengerShareHandler(FragmentActivity activity) {
        super(activity, "com.facebook.orca");
    }
}
