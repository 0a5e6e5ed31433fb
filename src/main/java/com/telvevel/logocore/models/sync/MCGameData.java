/*
 * Keeps multiple-choice results as a list of MCPackData, one per pack played. Static helpers
 * answer pack questions by reading the shared GameData instance. A pack without data reads as not
 * played: result -1, no retakes, no answers and a retake open now.
 */
package com.telvevel.logocore.models.sync;

import com.telvevel.logocore.helpers.JsonHelper;
import com.telvevel.logocore.utils.AppPrefs;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Multiple-choice progress of every pack played, kept on the device as JSON.
 */
public class MCGameData {
    private CopyOnWriteArrayList<MCPackData> packDataList = new CopyOnWriteArrayList<>();

    private static MCGameData get() {
        return GameData.getInstance().getMCGameData();
    }

    public static boolean isPackPerfectScore(int pid) {
        // A pack never finished has result -1, so it is never perfect.
        return getPackResult(pid) == 100;
    }

    /**
     * The ms until a retake of the pack opens; zero or less means now.
     */
    public static long calcRetakeAvailableIn(int pid) {
        MCPackData packData = get().getPackData(pid);
        // A perfect score stores a retakeAt of 0, so the result is negative and the retake counts
        // as open.
        return packData != null ? packData.getRetakeAt() - System.currentTimeMillis() : 0;
    }

    /**
     * The last score in whole percent, or -1 when no attempt was finished.
     */
    public static int getPackResult(int pid) {
        MCPackData packData = get().getPackData(pid);
        return packData != null ? packData.getResult() : -1;
    }

    public static int getPackRetakes(int pid) {
        MCPackData packData = get().getPackData(pid);
        // Attempts start at 1, so the first attempt counts as no retake; 3 attempts give 2
        // retakes.
        return packData != null ? packData.getAttempts() - 1 : 0;
    }

    /**
     * The pack's answers: the best finished attempt, or the running one while it is ahead.
     */
    public static int getPackAnswers(int pid) {
        MCPackData packData = get().getPackData(pid);
        if (packData == null) {
            return 0;
        }
        // With a best of 7 and 8 right in the running attempt, 8 is shown.
        return Math.max(packData.getBestAnswers(), packData.getCurrentAttempt().getCorrectCount());
    }

    public MCPackData getPackData(int packId) {
        // Linear search by pack id; the first match wins, and null means the pack has no data yet.
        for (MCPackData packData : packDataList) {
            if (packData.getPid() == packId) {
                return packData;
            }
        }
        return null;
    }

    public CopyOnWriteArrayList<MCPackData> getPackDataList() {
        return packDataList;
    }

    /**
     * Writes the data to the device. There is no server to sync with, so sync changes nothing.
     */
    public void saveGameDataInPref(boolean sync) {
        AppPrefs.setMcGameData(JsonHelper.toJson(this));
    }
}
