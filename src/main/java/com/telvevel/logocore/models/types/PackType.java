/*
 * Describes one pack type and works out its state from the packs that Game.packs lists under its
 * tid. Completion is true only when every pack of the type reports isCompleted. The static helper
 * stores how many packs the type has, so the packs counted as seen stay in step with the catalog.
 */
package com.telvevel.logocore.models.types;

import android.text.TextUtils;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.utils.AppPrefs;

import java.util.List;

/**
 * A pack type of the catalog, grouping packs under one name.
 */
public class PackType {
    private int tid;
    private String name;
    private String fullName;
    private String image;
    private boolean scrambled;

    /**
     * Marks the type's packs as seen.
     */
    public static void clearNotificationsCount(int typeId) {
        // Stores the current pack count under the key "type_<id>_seen_packs"; for example, type 3
        // with 12 packs stores 12 under "type_3_seen_packs".
        AppPrefs.setIntPref("type_" + typeId + "_seen_packs", Game.packs.getPacksListByType(typeId).size());
    }

    public int getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        // An empty or null fullName falls back to the short name.
        return TextUtils.isEmpty(fullName) ? name : fullName;
    }

    public String getImageUrl() {
        return image;
    }

    public boolean isScrambled() {
        return scrambled;
    }

    /**
     * Every pack of the type is completed.
     */
    public boolean isComplete() {
        List<Pack> packs = Game.packs.getPacksListByType(tid);
        for (Pack pack : packs) {
            if (!pack.isCompleted()) {
                return false;
            }
        }
        // Reached only when no pack failed, so a type with no packs counts as not complete.
        return !packs.isEmpty();
    }
}
