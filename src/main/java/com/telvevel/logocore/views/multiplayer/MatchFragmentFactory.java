/*
 * Builds the multiplayer screen with a chosen start. Each creator fills a different subset of the
 * match type, player and invite arguments, and the fragment reads them when its view is created.
 */
package com.telvevel.logocore.views.multiplayer;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.views.multiplayer.waiting.MatchWaitingFragment;

/**
 * Builds the multiplayer screen for each way into it.
 */
public class MatchFragmentFactory {
    /**
     * Built from MultiplayerFragment's name, not the factory's.
     */
    public static final String TAG = MultiplayerFragment.class.getSimpleName();

    /** The multiplayer screen with its match-type buttons. */
    public static MultiplayerFragment createDefault() {
        // With no match type the screen opens no waiting dialog at start.
        return MultiplayerFragment.newInstance(null, null, null);
    }

    /** Joins the match of an invite. */
    public static MultiplayerFragment createForInvite(MatchInviteObject invite) {
        return MultiplayerFragment.newInstance(MatchWaitingFragment.MatchType.JOIN_FRIEND_MATCH, null, invite);
    }

    /**
     * Player and invite stay null, so startMatch falls back to the last opponent and the newest
     * cached invite.
     */
    public static MultiplayerFragment createForType(MatchWaitingFragment.MatchType matchType) {
        return MultiplayerFragment.newInstance(matchType, null, null);
    }

    /** A friend match with, or a rematch against, the player. */
    public static MultiplayerFragment createForPlayer(MatchWaitingFragment.MatchType matchType, MPPlayer player) {
        return MultiplayerFragment.newInstance(matchType, player, null);
    }
}
