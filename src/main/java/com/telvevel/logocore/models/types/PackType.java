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
     * Marks the type's packs as seen, so getNotificationsCount counts only packs added later.
     */
    public static void clearNotificationsCount(int typeId) {
        AppPrefs.setIntPref(seenKey(typeId), Game.packs.getPacksListByType(typeId).size());
    }

    private static String seenKey(int typeId) {
        return "type_" + typeId + "_seen_packs";
    }

    public int getNotificationsCount() {
        return Math.max(0, Game.packs.getPacksListByType(tid).size() - AppPrefs.getIntValue(seenKey(tid)));
    }

    public int getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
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
            if (!pack.isCompleted()) return false;
        }
        return !packs.isEmpty();
    }
}
