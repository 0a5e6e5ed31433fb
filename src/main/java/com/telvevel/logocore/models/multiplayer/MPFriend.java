/*
 * Copies an existing player, status included, as a friend to invite.
 */
package com.telvevel.logocore.models.multiplayer;

/**
 * A player the user invites to a friend match.
 */
public class MPFriend extends MPPlayer {

    public MPFriend(MPPlayer player) {
        super(player);
    }
}
