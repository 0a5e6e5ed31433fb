/*
 * Uses the direct path of DefaultShareHandler, fixed to one app package; if that app is missing,
 * onSuccess is not run.
 */
package com.telvevel.logocore.helpers.share;

import androidx.fragment.app.FragmentActivity;

/**
 * Shares a match invite link in WhatsApp.
 */
public class WhatsAppShareHandler extends DefaultShareHandler {

    public WhatsAppShareHandler(FragmentActivity activity) {
        super(activity, "com.whatsapp");
    }
}
