/*
 * Reports, for one match id, which invited player is busy elsewhere.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;

/**
 * An invited player is busy in another match.
 */
public class OpponentBusyObject {
    private final String matchId;
    private final MPPlayer player;

    public OpponentBusyObject(String matchId, MPPlayer player) {
        this.matchId = matchId;
        this.player = player;
    }

    public String getMatchId() {
        return matchId;
    }

    public MPPlayer getPlayer() {
        return player;
    }
}
