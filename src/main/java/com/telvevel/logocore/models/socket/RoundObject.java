/*
 * Marks the start of a round of a match by match id and round number.
 */
package com.telvevel.logocore.models.socket;

import java.io.Serializable;

/**
 * A round that has started: its number (from 1) within the match.
 */
public class RoundObject implements Serializable {
    private final String matchId;
    private final int number;

    public RoundObject(String matchId, int number) {
        this.matchId = matchId;
        this.number = number;
    }

    public String getMatchId() {
        return matchId;
    }

    public int getNumber() {
        return number;
    }
}
