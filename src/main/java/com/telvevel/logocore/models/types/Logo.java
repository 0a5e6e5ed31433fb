/*
 * Models a catalog logo: accepted answers, multiple-choice options, keyboard hints, clues, images
 * and image credits. Solved state is not stored in the object but looked up on each call: in the
 * daily puzzle for pack 0, and in the keyboard game data otherwise. Credit filtering depends on
 * that state. The transient fields are working state that Java serialization drops, and the credit
 * list is rebuilt lazily afterwards.
 */
package com.telvevel.logocore.models.types;

import android.text.TextUtils;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.utils.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * One logo of the catalog. Its solved state is kept in the game data, looked up by its id, so
 * copies that went through a Bundle stay in step.
 */
public class Logo implements Serializable {

    /**
     * Who made an image of the logo. An answer image credit names the answer only once solved.
     */
    public static class ImageCredit implements Serializable {
        private String author;
        private String license;
        private String source;
        private boolean answerImage;
        private String title;

        public boolean isAnswerImage() {
            return answerImage;
        }

        public String getAttributionText(boolean solved) {
            // With title T, author A, license L and source S, a solved logo gives "T" image by A,
            // L (S); an unsolved one gives Image by A, L (S).
            String what = solved && !TextUtils.isEmpty(title) ? "\"" + title + "\" image" : "Image";
            String text = what + " by " + author;
            if (!TextUtils.isEmpty(license)) {
                text += ", " + license;
            }
            if (!TextUtils.isEmpty(source)) {
                text += " (" + source + ")";
            }
            return text;
        }
    }

    private int lid;
    private int pid;
    private int cid;
    private String name;
    private ArrayList<String> answers;
    private ArrayList<String> options;
    private ArrayList<String> hints;
    private String clue1;
    private String clue2;
    private String question;
    private int rating;
    private String image;
    private String answerImage;
    private String wiki;
    private String link;
    private ArrayList<ImageCredit> credits;
    /**
     * Transient, so it starts false again after a round trip through serialization.
     */
    private transient boolean answered;
    /**
     * Cache for getImageCredits; it is null until first computed and again after deserialization.
     */
    private transient ArrayList<ImageCredit> imageCredits;

    public int getLid() {
        return lid;
    }

    public int getPid() {
        return pid;
    }

    /**
     * Set while the catalog is read: the logos of a pack carry the pack's id.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getCid() {
        return cid;
    }

    /**
     * The answer as shown once solved.
     */
    public String getName() {
        return name;
    }

    /**
     * Every accepted answer; the name comes first.
     */
    public ArrayList<String> getAnswers() {
        ArrayList<String> all = new ArrayList<>();
        // The name goes first and exact duplicates are skipped, so answers equal to it are not
        // listed twice; this matching is case-sensitive.
        all.add(name);
        if (answers != null) {
            for (String answer : answers) {
                if (!all.contains(answer)) {
                    all.add(answer);
                }
            }
        }
        return all;
    }

    /**
     * The wrong answers offered beside the name in multiple-choice mode.
     */
    public ArrayList<String> getWrongOptions() {
        return options != null ? new ArrayList<>(options) : new ArrayList<>();
    }

    /**
     * The answer options of multiple-choice mode: the name and the wrong answers, in an order
     * fixed per logo so it does not change between binds.
     */
    public ArrayList<String> getOptions() {
        ArrayList<String> all = getWrongOptions();
        // Inserts the name at lid modulo the option count: lid 7 with 3 wrong options gives index
        // 3, the end, and lid 8 gives index 0.
        all.add(Math.abs(lid) % (all.size() + 1), name);
        return all;
    }

    /**
     * Case, spaces and punctuation are ignored: "the  night-owl" matches "The Night Owl".
     */
    public boolean isCorrectAnswer(String answer) {
        if (answer == null) {
            return false;
        }
        String typed = normalize(answer);
        // Input made only of spaces or punctuation, such as "!!", normalizes to empty and is
        // rejected. It never matches an answer that also normalizes to empty.
        if (typed.isEmpty()) {
            return false;
        }
        for (String accepted : getAnswers()) {
            if (normalize(accepted).equals(typed)) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String text) {
        // Locale.US keeps lowercasing the same whatever the device locale; the regex drops
        // everything except Unicode letters and digits.
        return text.toLowerCase(Locale.US).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    /**
     * Keyboard hints, each the answer with more letters shown and '_' for the hidden ones.
     */
    public ArrayList<String> getHints() {
        // Returns the stored list itself when present, so changes to it change the logo.
        return hints != null ? hints : new ArrayList<>();
    }

    public String getClue1() {
        return clue1;
    }

    public String getClue2() {
        return clue2;
    }

    public String getQuestion() {
        return question;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(image);
    }

    public int getRating() {
        return rating;
    }

    public boolean hasWiki() {
        return !TextUtils.isEmpty(wiki);
    }

    public String getWiki() {
        return wiki;
    }

    public boolean hasLink() {
        return !TextUtils.isEmpty(link);
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return image;
    }

    public String getAnswerImageUrl() {
        // Falls back to the question image when no answer image is set.
        return TextUtils.isEmpty(answerImage) ? image : answerImage;
    }

    public boolean hasDifferentAnswerImageUrl() {
        return !getAnswerImageUrl().equals(image);
    }

    /**
     * Picks the credits for what is shown: those of the answer image only once solved.
     */
    public void updateImageCredits() {
        ArrayList<ImageCredit> shown = new ArrayList<>();
        if (credits != null) {
            boolean solved = isSolved();
            for (ImageCredit credit : credits) {
                if (!credit.isAnswerImage() || solved) {
                    shown.add(credit);
                }
            }
        }
        // Recomputed only when this runs again; after a logo is solved, the cached list keeps
        // hiding answer-image credits until then.
        imageCredits = shown;
    }

    public boolean hasImageCredits() {
        return getImageCredits().size() > 0;
    }

    public ArrayList<ImageCredit> getImageCredits() {
        // Computed only on first use.
        if (imageCredits == null) {
            updateImageCredits();
        }
        return imageCredits;
    }

    public ImageCredit getImageCredit() {
        return hasImageCredits() ? getImageCredits().get(0) : null;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * Solved in keyboard play, or today's daily once it is done.
     */
    public boolean isSolved() {
        if (pid == 0) {
            // Pack id 0 marks the daily puzzle; with no daily puzzle loaded, the logo counts as
            // unsolved.
            return Game.daily_puzzle != null && Game.daily_puzzle.isSolved(this);
        }
        return GameData.getInstance().getKBGameData().isSolved(lid);
    }

    /**
     * True only the first time: a logo is liked or disliked once.
     */
    public boolean addLikedAndDislikedLogo() {
        String stored = AppPrefs.getLikedAndDislikedLogos();
        String id = String.valueOf(lid);
        // The stored value is a comma-separated list of ids. With "3,12", id 12 is rejected and id
        // 1 gives "3,12,1"; splitting keeps 1 from matching inside 12.
        if (Arrays.asList(stored.split(",")).contains(id)) {
            return false;
        }
        // Returns whatever AppPrefs reports for the write.
        return AppPrefs.setLikedAndDislikedLogos(stored.isEmpty() ? id : stored + "," + id);
    }
}
