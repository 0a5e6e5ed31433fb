/*
 * Tracks one pack's multiple-choice history: the running attempt, the count of attempts, the last
 * score, the best correct count and when a retake opens. finishAttempt turns the running attempt
 * into a score; incrementAttempts is a separate call.
 */
package com.telvevel.logocore.models.sync;

import com.telvevel.logocore.models.Config;

/**
 * Multiple-choice results of one pack: attempts, the last score, the best answer count and
 * when a retake opens.
 */
public class MCPackData {
    private int pid;
    /**
     * The first attempt is counted from the start.
     */
    private int attempts = 1;
    private int result = -1;
    private int bestAnswers;
    private long retakeAt;
    private CurrentAttempt currentAttempt;

    /**
     * New pack data comes from create, which also sets up the running attempt.
     */
    private MCPackData() {
    }

    public static MCPackData create(int packId) {
        MCPackData packData = new MCPackData();
        packData.pid = packId;
        packData.currentAttempt = new CurrentAttempt(packId);
        return packData;
    }

    public int getPid() {
        return pid;
    }

    public CurrentAttempt getCurrentAttempt() {
        return currentAttempt;
    }

    public int getAttempts() {
        return attempts;
    }

    public void incrementAttempts() {
        attempts++;
    }

    /**
     * The score of the last finished attempt in whole percent, or -1 before the first.
     */
    public int getResult() {
        return result;
    }

    public int getBestAnswers() {
        return bestAnswers;
    }

    public long getRetakeAt() {
        return retakeAt;
    }

    public void setRetakeAt(long retakeAt) {
        this.retakeAt = retakeAt;
    }

    /**
     * Scores the current attempt: 8 right of 10 gives 80. A perfect score needs no retake;
     * any other opens one after Config.pack_retry_interval seconds.
     */
    public void finishAttempt(int logosCount) {
        int correct = currentAttempt.getCorrectCount();
        // Float division truncated to int: 7 right of 9 gives 77.7, stored as 77.
        result = (int) ((float) correct / logosCount * 100);
        // bestAnswers only grows, so a weaker retake keeps the earlier best.
        bestAnswers = Math.max(bestAnswers, correct);
        // The interval is in seconds, hence the factor of 1000 to reach ms.
        retakeAt = result == 100 ? 0 : System.currentTimeMillis() + Config.pack_retry_interval * 1000;
    }
}
