/*
 * Loads keyboard and multiple-choice progress from AppPrefs into one shared instance, using empty
 * data when nothing is stored.
 */
package com.telvevel.logocore.models.sync;

import com.telvevel.logocore.utils.AppPrefs;

/**
 * The saved progress of both play modes, read from the device once.
 */
public class GameData {
    private static GameData instance;

    private final KBGameData kbGameData;
    private final MCGameData mcGameData;

    private GameData() {
        KBGameData kb = AppPrefs.getKbGameData();
        MCGameData mc = AppPrefs.getMcGameData();
        // A null read means nothing was saved, so play starts from empty progress.
        kbGameData = kb != null ? kb : new KBGameData();
        mcGameData = mc != null ? mc : new MCGameData();
    }

    public static synchronized GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    /**
     * Reads the saved progress again, as Game.init does at start.
     */
    public static synchronized void reload() {
        // Builds a new instance; objects fetched from the old one keep their old data.
        instance = new GameData();
    }

    public KBGameData getKBGameData() {
        return kbGameData;
    }

    public MCGameData getMCGameData() {
        return mcGameData;
    }
}
