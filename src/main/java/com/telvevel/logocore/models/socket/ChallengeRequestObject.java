/*
 * Delivers the invite link of a match request exactly once, whether the link arrives before or
 * after a caller asks for it; the callback is held between the two calls.
 */
package com.telvevel.logocore.models.socket;

import androidx.core.util.Consumer;

import java.io.Serializable;

/**
 * The server's answer to a match request: the match id at once, the invite link later.
 */
public class ChallengeRequestObject implements Serializable {
    private final String matchId;
    private String inviteLink;
    /**
     * Transient, so it is not serialized. Only one waiting callback is kept, and a second request
     * before the link arrives replaces the first.
     */
    private transient Consumer<String> linkCallback;

    public ChallengeRequestObject(String matchId) {
        this.matchId = matchId;
    }

    public String getMatchId() {
        return matchId;
    }

    /**
     * Hands the invite link to the callback, now if it has arrived, otherwise when it does.
     */
    public void getInviteLink(Consumer<String> callback) {
        if (inviteLink != null) {
            callback.accept(inviteLink);
        } else {
            linkCallback = callback;
        }
    }

    public void setInviteLink(String link) {
        inviteLink = link;
        if (linkCallback != null) {
            linkCallback.accept(link);
            // Cleared so the callback runs only once; later requests get the stored link at once.
            linkCallback = null;
        }
    }
}
