/*
 * Holds one process-wide store of match invites and cancellations keyed by match id: socket
 * handling puts entries in, and screens read and remove them. Every access goes through a
 * synchronized method, so the maps are only touched under the instance's lock. Insertion order
 * decides which invite counts as the newest.
 */
package com.telvevel.logocore.models.multiplayer;

import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;

import java.util.LinkedHashMap;

/**
 * Caches the match invites and cancellations the server sent, by match id, until a screen has
 * handled them.
 */
public class EventCache {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static EventCache instance;

    private final LinkedHashMap<String, MatchInviteObject> invites = new LinkedHashMap<>();
    private final LinkedHashMap<String, MatchCancelObject> cancelledMatches = new LinkedHashMap<>();

    public static synchronized EventCache getInstance() {
        if (instance == null) {
            instance = new EventCache();
        }
        return instance;
    }

    public synchronized void putMatchInvite(MatchInviteObject invite) {
        // Removing first moves a re-sent invite to the end of the insertion order. A plain put on
        // an existing key would keep its old position, and the invite would not count as newest.
        invites.remove(invite.getOpponentMatch().getId());
        invites.put(invite.getOpponentMatch().getId(), invite);
    }

    public synchronized void removeMatchInvite(String matchId) {
        invites.remove(matchId);
    }

    /**
     * The newest cached invite from another player, or null.
     */
    public synchronized MatchInviteObject getLatestInvite() {
        MatchInviteObject latest = null;
        // Walks in insertion order and keeps the last INVITE, skipping OPPONENT_JOINED entries;
        // with invites for matches A then B, B is returned.
        for (MatchInviteObject invite : invites.values()) {
            if (invite.getInvitationType() == MatchInviteObject.InvitationType.INVITE) {
                latest = invite;
            }
        }
        return latest;
    }

    public synchronized void putCancelledMatch(MatchCancelObject cancel) {
        // A repeated cancellation for the same match replaces the stored one and keeps its place.
        cancelledMatches.put(cancel.getMatch().getId(), cancel);
    }

    public synchronized void removeCancelledMatch(String matchId) {
        cancelledMatches.remove(matchId);
    }
}
