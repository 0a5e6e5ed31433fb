/*
 * Keeps keyboard-mode progress per logo id: a set of solved ids and maps of hint counts and clue
 * values. Each setter writes the whole object to AppPrefs as JSON at once. The static getters read
 * through the shared GameData instance, not through the object they are called on.
 */
package com.telvevel.logocore.models.sync;

import com.telvevel.logocore.helpers.JsonHelper;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AppPrefs;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Keyboard progress: the logos solved, and the hints and clues used per logo, kept on the
 * device as JSON.
 */
public class KBGameData {
    private HashSet<Integer> solved = new HashSet<>();
    private HashMap<Integer, Integer> hints = new HashMap<>();
    private HashMap<Integer, Integer> clues = new HashMap<>();

    /**
     * Stored JSON may hold nulls; they become empty collections.
     */
    public void onDeserialize() {
        if (solved == null) {
            solved = new HashSet<>();
        }
        if (hints == null) {
            hints = new HashMap<>();
        }
        if (clues == null) {
            clues = new HashMap<>();
        }
    }

    public static int getLogoHints(Logo logo) {
        // A logo with no entry has used no hints, so the result is 0.
        Integer count = GameData.getInstance().getKBGameData().hints.get(logo.getLid());
        return count != null ? count : 0;
    }

    public static int getLogoClues(Logo logo) {
        Integer bits = GameData.getInstance().getKBGameData().clues.get(logo.getLid());
        // Returns the stored int as given; a logo with no entry gives 0.
        return bits != null ? bits : 0;
    }

    public boolean isSolved(int lid) {
        return solved.contains(lid);
    }

    public void setSolved(int lid) {
        // Adding an id that is already in the set changes nothing, but the data is still saved.
        solved.add(lid);
        save();
    }

    public void setLogoHints(int lid, int count) {
        hints.put(lid, count);
        save();
    }

    public void setLogoClues(int lid, int bits) {
        clues.put(lid, bits);
        save();
    }

    private void save() {
        // Serializes the whole object, so every change rewrites all three collections.
        AppPrefs.setKbGameData(JsonHelper.toJson(this));
    }
}
