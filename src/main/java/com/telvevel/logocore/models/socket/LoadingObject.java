/*
 * Carries, by match id, the logos that arrive before play begins.
 */
package com.telvevel.logocore.models.socket;

import java.util.ArrayList;

/**
 * Sent before a match starts: the logos its rounds are played with.
 */
public class LoadingObject {
    private final String matchId;
    /**
     * Holds the list given at construction; the getter returns that list, not a copy.
     */
    private final ArrayList<LogoObject> logos;

    public LoadingObject(String matchId, ArrayList<LogoObject> logos) {
        this.matchId = matchId;
        this.logos = logos;
    }

    public String getMatchId() {
        return matchId;
    }

    public ArrayList<LogoObject> getLogos() {
        return logos;
    }
}
