/*
 * Reports a refused join with its reason string and the match as the server described it.
 */
package com.telvevel.logocore.models.socket;

/**
 * A join was refused. Reason is "full", "alreadyPlayed", or empty, when the match status tells why.
 */
public class MatchNotJoinedObject {
    private final String reason;
    private final MatchObject match;

    public MatchNotJoinedObject(String reason, MatchObject match) {
        this.reason = reason;
        this.match = match;
    }

    public String getReason() {
        return reason;
    }

    public MatchObject getMatch() {
        return match;
    }
}
