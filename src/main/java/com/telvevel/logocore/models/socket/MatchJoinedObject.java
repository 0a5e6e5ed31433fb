/*
 * Reports who is in a match after a join, and can list everyone except the user.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;

import java.util.ArrayList;

/**
 * The players now in a match, the user included.
 */
public class MatchJoinedObject {
    private final MatchObject match;
    private final ArrayList<MPPlayer> players;

    public MatchJoinedObject(MatchObject match, ArrayList<MPPlayer> players) {
        this.match = match;
        this.players = players;
    }

    public MatchObject getMatch() {
        return match;
    }

    public ArrayList<MPPlayer> getPlayers() {
        return players;
    }

    public ArrayList<MPPlayer> getOpponents(String userId) {
        ArrayList<MPPlayer> opponents = new ArrayList<>();
        // Compares ids exactly. A player whose id equals userId is left out, every other player is
        // kept in list order, and an empty list gives an empty result.
        for (MPPlayer player : players) {
            if (!player.getId().equals(userId)) {
                opponents.add(player);
            }
        }
        return opponents;
    }
}
