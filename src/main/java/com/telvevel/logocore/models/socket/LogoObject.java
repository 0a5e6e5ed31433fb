/*
 * Holds a logo id with its question and answer image URLs for one match round.
 */
package com.telvevel.logocore.models.socket;

import java.io.Serializable;

/**
 * One logo of a match round. Either image URL may be empty.
 */
public class LogoObject implements Serializable {
    private final int lid;
    private final String questionImageUrl;
    private final String answerImageUrl;

    public LogoObject(int lid, String questionImageUrl, String answerImageUrl) {
        this.lid = lid;
        // Null URLs become empty strings, so callers can test isEmpty without a null check.
        this.questionImageUrl = questionImageUrl == null ? "" : questionImageUrl;
        this.answerImageUrl = answerImageUrl == null ? "" : answerImageUrl;
    }

    public int getLid() {
        return lid;
    }

    public String getQuestionImageUrl() {
        return questionImageUrl;
    }

    public String getAnswerImageUrl() {
        return answerImageUrl;
    }
}
