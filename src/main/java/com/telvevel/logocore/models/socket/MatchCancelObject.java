/*
 * Reports a cancelled match together with the player named in the event and the reason string.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;

/**
 * A match was cancelled by a player. Reason is "playerReject", "playerDisconnect", "playerCancel",
 * or empty when the invitation timed out.
 */
public class MatchCancelObject {
    /**
     * EventCache files the cancellation under this match's id.
     */
    private final MatchObject match;
    private final MPPlayer player;
    private final String reason;

    public MatchCancelObject(MatchObject match, MPPlayer player, String reason) {
        this.match = match;
        // The player is stored as received; nothing here checks whether it is the user.
        this.player = player;
        this.reason = reason;
    }

    public MatchObject getMatch() {
        return match;
    }

    public MPPlayer getPlayer() {
        return player;
    }

    public String getReason() {
        return reason;
    }
}
