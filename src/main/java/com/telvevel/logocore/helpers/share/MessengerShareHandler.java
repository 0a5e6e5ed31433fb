package com.telvevel.logocore.helpers.share;

import androidx.fragment.app.FragmentActivity;

/**
 * Shares a match invite link in Messenger.
 */
public class MessengerShareHandler extends DefaultShareHandler {

    public MessengerShareHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void share(String name, String link, Runnable onSuccess) {
        if (startShare("com.facebook.orca", name, link)) onSuccess.run();
    }
}
