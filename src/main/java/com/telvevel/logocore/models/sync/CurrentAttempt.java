/*
 * Records the multiple-choice answers and hints of one pack attempt, one MCLogoData per logo
 * touched. Entries are created on the first write and found by id on reads, so reads never add
 * entries. Progress, score and completion are counted over the list each time they are asked for.
 */
package com.telvevel.logocore.models.sync;

import com.telvevel.logocore.models.Game;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The running multiple-choice attempt at one pack: which logos were answered, and how.
 */
public class CurrentAttempt {
    private int pid;
    /**
     * A copy-on-write list lets callers iterate while another thread adds entries, without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MCLogoData> logos = new CopyOnWriteArrayList<>();

    private CurrentAttempt() {
    }

    public CurrentAttempt(int pid) {
        this.pid = pid;
    }

    public CopyOnWriteArrayList<MCLogoData> getLogos() {
        return logos;
    }

    private MCLogoData find(int lid) {
        for (MCLogoData data : logos) {
            if (data.getLid() == lid) {
                return data;
            }
        }
        return null;
    }

    /**
     * Unlike find, this adds a fresh entry when the logo has none, so writes always have a target.
     */
    private MCLogoData get(int lid) {
        MCLogoData data = find(lid);
        if (data == null) {
            data = new MCLogoData(lid);
            logos.add(data);
        }
        return data;
    }

    /**
     * Only the first answer to a logo counts.
     */
    public void addAnswer(int lid, boolean correct) {
        MCLogoData data = get(lid);
        // A later answer with a different result is ignored: a true answer followed by a false one
        // stays correct.
        if (!data.isAnswered()) {
            data.setAnswer(correct);
        }
    }

    public int getHints(int lid) {
        MCLogoData data = find(lid);
        // Uses find, so asking about an untouched logo leaves the list unchanged.
        return data != null ? data.getHints() : 0;
    }

    public void setHints(int lid, int hints) {
        get(lid).setHints(hints);
    }

    public boolean isLogoSolved(int lid) {
        MCLogoData data = find(lid);
        return data != null && data.isCorrect();
    }

    /**
     * The number of logos answered, right or wrong: the pager resumes there.
     */
    public int getProgress() {
        int answered = 0;
        for (MCLogoData data : logos) {
            if (data.isAnswered()) {
                answered++;
            }
        }
        return answered;
    }

    public int getCorrectCount() {
        int correct = 0;
        for (MCLogoData data : logos) {
            if (data.isCorrect()) {
                correct++;
            }
        }
        return correct;
    }

    public boolean isComplete() {
        // With a pack of 10 logos, the attempt is complete once 10 entries are answered.
        return getProgress() >= Game.packs.getPack(pid).getLogosCount();
    }

    public void reset() {
        // Clears answers and hints together; the pack id stays.
        logos.clear();
    }
}
