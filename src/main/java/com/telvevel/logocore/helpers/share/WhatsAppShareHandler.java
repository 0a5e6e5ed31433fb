package com.telvevel.logocore.helpers.share;

import androidx.fragment.app.FragmentActivity;

/**
 * Shares a match invite link in WhatsApp.
 */
public class WhatsAppShareHandler extends DefaultShareHandler {

    public WhatsAppShareHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void share(String name, String link, Runnable onSuccess) {
        if (startShare("com.whatsapp", name, link)) onSuccess.run();
    }
}
