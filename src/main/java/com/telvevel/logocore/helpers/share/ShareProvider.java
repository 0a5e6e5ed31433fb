/*
 * Creates the three share handlers once per activity, one per target, and returns the same
 * instances on every call; a Host activity exposes the provider.
 */
package com.telvevel.logocore.helpers.share;

import androidx.fragment.app.FragmentActivity;

/**
 * Gives the activity's share handlers for match invites.
 */
public class ShareProvider {

    public interface Host {
        ShareProvider getShareProvider();
    }

    private final DefaultShareHandler defaultShareHandler;
    private final MessengerShareHandler messengerShareHandler;
    private final WhatsAppShareHandler whatsAppShareHandler;

    public ShareProvider(FragmentActivity activity) {
        // Each handler keeps this activity, so the provider is bound to that activity's lifetime.
        defaultShareHandler = new DefaultShareHandler(activity);
        messengerShareHandler = new MessengerShareHandler(activity);
        whatsAppShareHandler = new WhatsAppShareHandler(activity);
    }

    public DefaultShareHandler getDefaultShareHandler() {
        return defaultShareHandler;
    }

    public MessengerShareHandler getMessengerShareHandler() {
        return messengerShareHandler;
    }

    public WhatsAppShareHandler getWhatsAppShareHandler() {
        return whatsAppShareHandler;
    }
}
