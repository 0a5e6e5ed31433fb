/*
 * Carries a match invitation: who created it, the match it belongs to, and whether it is a new
 * invite or news that an invited player joined.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;

import java.io.Serializable;

/**
 * An invitation to a match: sent by its creator (INVITE), or telling that an invited player has
 * joined it (OPPONENT_JOINED, with that player as creator).
 */
public class MatchInviteObject implements Serializable {
    public enum InvitationType {
        INVITE,
        OPPONENT_JOINED
    }

    private final MPPlayer creator;
    /**
     * EventCache keys invites by this match's id, so a later invite for the same match replaces
     * the earlier one.
     */
    private final MatchObject opponentMatch;
    /**
     * EventCache.getLatestInvite returns only INVITE entries.
     */
    private final InvitationType invitationType;

    public MatchInviteObject(MPPlayer creator, MatchObject opponentMatch, InvitationType invitationType) {
        this.creator = creator;
        this.opponentMatch = opponentMatch;
        this.invitationType = invitationType;
    }

    public MPPlayer getCreator() {
        return creator;
    }

    public MatchObject getOpponentMatch() {
        return opponentMatch;
    }

    public InvitationType getInvitationType() {
        return invitationType;
    }
}
