/*
 * Describes one catalog pack and works out its state from shared game data rather than from its
 * own fields. Answer counts come from Game.answers, multiple-choice results come from MCGameData,
 * and the Config flags switch both the locking rule and the completion rule. The display getters
 * fall back to the base name or image when the optional variant is empty. Locked and completed are
 * worked out on every call, so they follow the user's progress without the pack being rebuilt.
 */
package com.telvevel.logocore.models.types;

import android.text.TextUtils;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.MCGameData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One pack of the catalog. It stays locked until the user has given unlockAnswers answers in
 * its type.
 */
public class Pack implements Serializable {
    private int pid;
    private int tid;
    private String name;
    private String nameEn;
    private String promotionName;
    /**
     * Compared against the answers given in the whole type (tid), not in this pack alone.
     */
    private int unlockAnswers;
    private boolean scrambled;
    private String image;
    private String completionImage;
    /**
     * May be null; getLogos and getLogosCount treat null as no logos.
     */
    private ArrayList<Logo> logos;

    public int getPid() {
        return pid;
    }

    public int getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public String getNameEnglish() {
        // An empty or null nameEn falls back to name, so the result is null only when name is.
        return TextUtils.isEmpty(nameEn) ? name : nameEn;
    }

    public String getPromotionName() {
        return TextUtils.isEmpty(promotionName) ? name : promotionName;
    }

    public String getImageUrl() {
        return image;
    }

    public String getLargeCompletionImageUrl() {
        // With no separate completion image, the normal pack image is shown for completion too.
        return TextUtils.isEmpty(completionImage) ? image : completionImage;
    }

    public boolean isScrambled() {
        return scrambled;
    }

    public ArrayList<Logo> getLogos() {
        // When logos is null, each call returns a new empty list that is not stored, so adding to
        // it does not change the pack.
        return logos != null ? logos : new ArrayList<>();
    }

    public int getLogosCount() {
        return getLogos().size();
    }

    public int getAnswersCount() {
        // Counts answers in this pack only; the unlock rule below counts answers in the whole
        // type.
        return Game.answers.getPackAnswersCount(pid);
    }

    /**
     * Answers still needed in this pack's type before it opens; 0 when it is open, as every pack is
     * once all packs are bought.
     */
    public int getUnlockRemainingAnswersCount() {
        if (Config.all_packs_purchased) {
            return 0;
        }
        // Example: with unlockAnswers 30 and 12 answers in the type, 18 remain; with 40 answers,
        // max(0, -10) gives 0 instead of a negative count.
        return Math.max(0, unlockAnswers - Game.answers.getTypeAnswersCount(tid));
    }

    public boolean isLocked() {
        return getUnlockRemainingAnswersCount() > 0;
    }

    /**
     * Keyboard play: every logo solved. Multiple choice: at least one attempt finished.
     */
    public boolean isCompleted() {
        if (Config.multiple_choice_mode) {
            // Any non-negative stored result counts as a finished attempt, whatever the score.
            return MCGameData.getPackResult(pid) >= 0;
        }
        // A pack with no logos is never complete in keyboard play, because the first test fails
        // before 0 >= 0 is reached.
        return getLogosCount() > 0 && getAnswersCount() >= getLogosCount();
    }
}
