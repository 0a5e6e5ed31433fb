/*
 * Keeps the single player of this device as a lazily loaded singleton that persists itself through
 * AppPrefs. getInstance loads the saved user, or creates and saves a new one with a random UUID on
 * first start. Changes to the hint count and the profile save at once and, for hints, post a
 * NetworkEvent. Changes to SpStats are not saved until save is called.
 */
package com.telvevel.logocore.models.user;

import android.text.TextUtils;

import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.NetworkEvent;

import java.util.Locale;
import java.util.UUID;

/**
 * The player on this device: hints, single-player stats and profile, kept on the device as JSON.
 */
public class User {
    /**
     * The hint count of a newly created user.
     */
    private static final int START_HINTS = 10;

    public enum MPUserState {
        IN_MATCH_MAKING, IDLE
    }

    /**
     * Single-player stats.
     */
    public static class SpStats {
        private int logosSolved;

        public int getLogosSolved() {
            return logosSolved;
        }

        /**
         * Changes only the count in memory; the caller must call save on the user to persist it.
         */
        public void addLogosSolved(int count) {
            logosSolved += count;
        }
    }

    private static User instance;

    private String id;
    private String name = "Player";
    private String picture = "";
    private String country = "";
    private int hints = START_HINTS;
    private SpStats spStats = new SpStats();
    /**
     * Marked transient, so Java serialization, and JSON serializers that honour the keyword, leave
     * it out of the saved user; it starts as IDLE.
     */
    private transient MPUserState mpUserState = MPUserState.IDLE;

    private User() {
    }

    /**
     * Synchronized together with reload, so two threads cannot both create a new user with
     * different ids.
     */
    public static synchronized User getInstance() {
        if (instance == null) {
            reload();
        }
        return instance;
    }

    /**
     * Reads the saved user; a first start creates one with a new id.
     */
    public static synchronized void reload() {
        instance = AppPrefs.getSavedUser();
        if (instance == null) {
            instance = new User();
            instance.id = UUID.randomUUID().toString();
            // Saved at once so that the new id stays the same across later starts.
            instance.save();
        }
    }

    public void save() {
        AppPrefs.setSavedUser(this);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * The profile given at sign-in.
     */
    public void setProfile(String name, String picture) {
        this.name = name;
        // A null picture is stored as an empty string, so getPicture never returns null after this
        // call.
        this.picture = picture != null ? picture : "";
        save();
    }

    /**
     * A country code such as "US": the stored one, else the device's.
     */
    public String getCountry() {
        if (!TextUtils.isEmpty(country)) {
            return country;
        }
        String deviceCountry = Locale.getDefault().getCountry();
        // Falls back to "US" when the device locale has no country.
        return TextUtils.isEmpty(deviceCountry) ? "US" : deviceCountry;
    }

    /**
     * One level per ten logos solved, from level 1.
     */
    public int getLevel() {
        // Integer division: 0 to 9 solved gives level 1, 10 gives 2, and 25 gives 3.
        return 1 + spStats.getLogosSolved() / 10;
    }

    public int getHints() {
        return hints;
    }

    public void addHints(int amount) {
        hints += amount;
        // Saves before posting, so a handler that reloads the user already finds the new count.
        save();
        EventRegistry.post(NetworkEvent.HINTS_EARNED);
    }

    /**
     * Spends hints; false, with nothing spent, when there are too few.
     */
    public boolean useHints(int amount) {
        // Example: with 3 hints a request for 5 returns false and leaves 3.
        if (hints < amount) {
            return false;
        }
        hints -= amount;
        save();
        EventRegistry.post(NetworkEvent.HINTS_DEDUCTED);
        return true;
    }

    public SpStats getSpStats() {
        return spStats;
    }

    public void setMpUserState(MPUserState mpUserState) {
        this.mpUserState = mpUserState;
    }
}
