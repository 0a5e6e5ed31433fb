/*
 * Carries the match, as the server describes it, whose play has ended.
 */
package com.telvevel.logocore.models.socket;

/**
 * A match has been played to its end.
 */
public class MatchFinishedObject {
    private final MatchObject opponentMatch;

    public MatchFinishedObject(MatchObject opponentMatch) {
        this.opponentMatch = opponentMatch;
    }

    public MatchObject getOpponentMatch() {
        return opponentMatch;
    }
}
