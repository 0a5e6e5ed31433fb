/*
 * Records the hint count and answer of one logo within an attempt.
 */
package com.telvevel.logocore.models.sync;

/**
 * One logo of a multiple-choice attempt: the hints used on it and its answer, once given.
 */
public class MCLogoData {
    private int lid;
    private int hints;
    private boolean answered;
    /**
     * Read together with answered: false both before any answer and after a wrong one.
     */
    private boolean correct;

    public MCLogoData(int lid) {
        this.lid = lid;
    }

    public int getLid() {
        return lid;
    }

    public int getHints() {
        return hints;
    }

    public void setHints(int hints) {
        this.hints = hints;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setAnswer(boolean correct) {
        // Also marks the logo answered, so isAnswered and isCorrect together tell a wrong answer
        // from no answer.
        this.answered = true;
        this.correct = correct;
    }
}
