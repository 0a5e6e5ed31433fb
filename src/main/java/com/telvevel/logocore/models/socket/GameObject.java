/*
 * Bundles the match type, the player list and the logo list of a match, so a round screen can
 * receive them as one Serializable object.
 */
package com.telvevel.logocore.models.socket;

import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.views.multiplayer.waiting.MatchWaitingFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a round screen needs of its match: the match type, the players and the logos.
 */
public class GameObject implements Serializable {
    private MatchWaitingFragment.MatchType matchType;
    /**
     * Both lists start empty rather than null, so a screen can iterate them before any setter
     * runs.
     */
    private ArrayList<MPPlayer> players = new ArrayList<>();
    private ArrayList<LogoObject> logos = new ArrayList<>();

    public GameObject() {
    }

    public void setMatchType(MatchWaitingFragment.MatchType matchType) {
        this.matchType = matchType;
    }

    public ArrayList<MPPlayer> getPlayers() {
        return players;
    }

    public void setPlayers(ArrayList<MPPlayer> players) {
        // Stores the given list itself, so later changes the caller makes to it show here too.
        this.players = players;
    }

    public ArrayList<LogoObject> getLogos() {
        return logos;
    }

    public void setLogos(ArrayList<LogoObject> logos) {
        this.logos = logos;
    }
}
