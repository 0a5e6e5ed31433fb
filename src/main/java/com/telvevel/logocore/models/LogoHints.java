/*
 * Tracks how many hints a logo has used and which clues, and charges both to the user's hint
 * balance; anything is granted only when useHints succeeds. The attempt-based constructor reads
 * the hint count from the current attempt and the clues from KBGameData, and only then can
 * saveHints store the count. The three-argument constructor leaves attempt null, so this class's
 * saveHints stores nothing for it. Subclasses change the maximum, the hint values and where the
 * count is saved.
 */
package com.telvevel.logocore.models;

import android.text.TextUtils;

import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.logoitem.GameController;

import java.util.ArrayList;

/**
 * Hints and clues of one logo, paid with the user's hints. Here in multiple-choice form: each
 * hint removes one more wrong option, leaving at least one. Clues are kept per logo in either
 * mode (bit 1 = clue 1 used, bit 2 = clue 2 used).
 */
public class LogoHints {
    private static final int CLUE_COST = 1;

    protected final Logo logo;
    protected int count;
    protected int clues;
    private CurrentAttempt attempt;

    public LogoHints(Logo logo, CurrentAttempt attempt) {
        // The delegating call must come first, so attempt is set afterwards.
        this(logo, attempt.getHints(logo.getLid()), KBGameData.getLogoClues(logo));
        this.attempt = attempt;
    }

    public LogoHints(Logo logo, int count, int clues) {
        this.logo = logo;
        this.count = count;
        this.clues = clues;
    }

    protected int getMaxHints() {
        // Always leaves one wrong option: 4 wrong options allow 3 hints, and 0 or 1 allow none.
        return Math.max(0, logo.getWrongOptions().size() - 1);
    }

    /**
     * The values of the hints used so far: here the wrong options removed.
     */
    public ArrayList<String> getHintsValue() {
        // Takes the first count wrong options in list order, so hints always remove the same
        // options in the same order; a count above the list size throws.
        return new ArrayList<>(logo.getWrongOptions().subList(0, count));
    }

    /**
     * The latest hint, or null before the first.
     */
    public String getCurrent() {
        // Builds the whole list again just to read its last entry.
        return count == 0 ? null : getHintsValue().get(count - 1);
    }

    protected void saveHints() {
        if (attempt != null) {
            attempt.setHints(logo.getLid(), count);
            // Saves the multiple-choice game data to preferences after every change.
            GameData.getInstance().getMCGameData().saveGameDataInPref(true);
        }
    }

    public int getHintsCount() {
        return count;
    }

    public boolean hasMore() {
        return count < getMaxHints();
    }

    private int getNextCost() {
        // The first hint costs first_hint_cost and each later one second_hint_cost: with the
        // defaults, 1 and then 2 each.
        return count == 0 ? Config.first_hint_cost : Config.second_hint_cost;
    }

    public boolean canGetNext() {
        return User.getInstance().getHints() >= getNextCost();
    }

    public void getNext() {
        // hasMore is checked before paying, so nothing is charged once the maximum is reached, and
        // a failed payment leaves count unchanged.
        if (hasMore() && User.getInstance().useHints(getNextCost())) {
            count++;
            saveHints();
        }
    }

    public boolean canReveal() {
        return User.getInstance().getHints() >= Config.reveal_cost;
    }

    /**
     * Pays the reveal cost and gives the right answer in the controller's current mode.
     */
    public void revealAnswer(GameController controller, Logo logo) {
        // Pays first and sends the answer of the logo passed in, not the field; if payment fails,
        // nothing is sent.
        if (!User.getInstance().useHints(Config.reveal_cost)) {
            return;
        }
        // The mode comes from Config, not the controller, and picks between the selection path and
        // the keyboard path.
        if (Config.multiple_choice_mode) {
            controller.onAnswerSelected(logo.getName());
        } else {
            controller.onKeyboardAnswer(logo.getName());
        }
    }

    public boolean hasClue1() {
        return !TextUtils.isEmpty(logo.getClue1());
    }

    public boolean hasClue2() {
        return !TextUtils.isEmpty(logo.getClue2());
    }

    public boolean isClue1Used() {
        return (clues & 1) != 0;
    }

    public boolean isClue2Used() {
        return (clues & 2) != 0;
    }

    public String getClue1() {
        return logo.getClue1();
    }

    public String getClue2() {
        return logo.getClue2();
    }

    public boolean canGetClue() {
        return User.getInstance().getHints() >= CLUE_COST;
    }

    public void useClue1() {
        useClue(1);
    }

    public void useClue2() {
        useClue(2);
    }

    private void useClue(int bit) {
        // A clue already used is neither charged nor saved again; each clue costs CLUE_COST.
        if ((clues & bit) == 0 && User.getInstance().useHints(CLUE_COST)) {
            clues |= bit;
            // Saves the whole bit mask to the keyboard data in either mode: using clue 1 and then
            // clue 2 stores 3.
            GameData.getInstance().getKBGameData().setLogoClues(logo.getLid(), clues);
        }
    }
}
