/*
 * Keeps the catalog's pack list and answers every query by scanning it again: filtering by type,
 * finding a pack by id, and summing logo or completed counts. The retry setter writes into
 * GameData's multiple-choice data, not into the packs themselves.
 */
package com.telvevel.logocore.models;

import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.List;

/**
 * All packs of the catalog, in catalog order.
 */
public class Packs {
    private final ArrayList<Pack> packsList;

    public Packs(ArrayList<Pack> packsList) {
        this.packsList = packsList;
    }

    public List<Pack> getPacksList() {
        // Returns the stored list itself, so changes made through it change the catalog.
        return packsList;
    }

    public List<Pack> getPacksListByType(int typeId) {
        // A new list in catalog order on each call; an unknown type gives an empty list.
        List<Pack> list = new ArrayList<>();
        for (Pack pack : packsList) {
            if (pack.getTid() == typeId) {
                list.add(pack);
            }
        }
        return list;
    }

    public Pack getPack(int pid) {
        for (Pack pack : packsList) {
            if (pack.getPid() == pid) {
                // Returns the first pack with the id, or null when none matches.
                return pack;
            }
        }
        return null;
    }

    public int getTypeLogoCount(int typeId) {
        int count = 0;
        for (Pack pack : getPacksListByType(typeId)) {
            // Example: packs of 10 and 15 logos of one type give 25.
            count += pack.getLogosCount();
        }
        return count;
    }

    public int getTotalLogoCount() {
        int count = 0;
        for (Pack pack : packsList) {
            count += pack.getLogosCount();
        }
        return count;
    }

    public int getCompletedPacksCountByType(int typeId) {
        int count = 0;
        for (Pack pack : getPacksListByType(typeId)) {
            if (pack.isCompleted()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets the time a multiple-choice retake opens at (ms since the epoch); 0 opens it now.
     */
    public void setPackRetryTimeCounter(int pid, int time) {
        MCGameData mcGameData = GameData.getInstance().getMCGameData();
        MCPackData packData = mcGameData.getPackData(pid);
        // A pack with no multiple-choice data yet is left alone and nothing is saved.
        if (packData != null) {
            packData.setRetakeAt(time);
            mcGameData.saveGameDataInPref(true);
        }
    }
}
