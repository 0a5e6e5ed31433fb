/*
 * Records answers for keyboard play, for multiple-choice attempts and for the daily logo, and
 * derives solved counts per pack, per type and in total from the saved game data. processAnswer
 * counts all answers before and after recording, adds the difference to the user's solved stat and
 * may raise the rating prompt; processPackComplete scores a finished attempt. Both then notify the
 * registered listeners and post ANSWERS_UPDATED. The busy flag and the pending rating prompt are
 * static, so every instance shares them.
 */
package com.telvevel.logocore.helpers;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.NetworkEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Checks answers, keeps what was solved, and tells its listeners when the answers change.
 */
public class Answers {
    /**
     * Rating prompt interval: a solved count of 25, 50, 75 and so on raises it.
     */
    private static final int RATING_PROMPT_EVERY = 25;

    public interface Host {
        Answers getAnswers();
    }

    public interface Listener {
        void onAnswersUpdated(Answers answers);

        /**
         * A screen asked the user to sign in, from source.
         */
        default void onLoginRequested(String source) {
        }
    }

    private static boolean busy;
    /**
     * Pending rating prompt; shouldPromptRating reads it and clears it.
     */
    private static boolean promptRating;

    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being notified; each
     * loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * True while an answer or a finished pack is being recorded.
     */
    public static boolean isBusy() {
        return busy;
    }

    /**
     * True once after an answer brought the solved count to a multiple of 25.
     */
    public static boolean shouldPromptRating() {
        // Read-and-clear: a second call returns false until another counted answer lands on a
        // multiple.
        boolean prompt = promptRating;
        promptRating = false;
        return prompt;
    }

    public void addListener(Listener listener) {
        // Duplicates are ignored, so each listener is told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Passed on to the listeners.
     */
    public void requestLogin(String source) {
        for (Listener listener : listeners) {
            listener.onLoginRequested(source);
        }
    }

    public int getPackAnswersCount(int pid) {
        // In multiple-choice mode the count comes from the saved per-pack answers, not from the
        // logos' solved flags.
        if (Config.multiple_choice_mode) {
            return MCGameData.getPackAnswers(pid);
        }
        Pack pack = Game.packs.getPack(pid);
        int count = 0;
        if (pack != null) {
            for (Logo logo : pack.getLogos()) {
                if (logo.isSolved()) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getTypeAnswersCount(int tid) {
        int count = 0;
        // Goes through getPackAnswersCount, so it follows the same mode switch.
        for (Pack pack : Game.packs.getPacksListByType(tid)) {
            count += getPackAnswersCount(pack.getPid());
        }
        return count;
    }

    private int getTotalAnswersCount() {
        int count = 0;
        for (Pack pack : Game.packs.getPacksList()) {
            count += getPackAnswersCount(pack.getPid());
        }
        return count;
    }

    /**
     * True when answer is one of the logo's answers. Keyboard play marks the logo solved,
     * multiple choice records the answer in the attempt, and a daily logo (no pack) completes
     * the daily. New answers raise the user's solved count.
     */
    public boolean processAnswer(Logo logo, Pack pack, LogoHints hints, String answer, CurrentAttempt attempt) {
        busy = true;
        boolean correct = logo.isCorrectAnswer(answer);
        // The totals before and after recording give the number of newly counted answers: a wrong
        // answer, or a logo that was already solved, leaves the difference at 0.
        int before = getTotalAnswersCount();
        if (pack == null) {
            if (correct) {
                Game.daily_puzzle.setCompleted();
            }
        } else if (Config.multiple_choice_mode && attempt != null) {
            attempt.addAnswer(logo.getLid(), correct);
            GameData.getInstance().getMCGameData().saveGameDataInPref(true);
        } else if (correct && !logo.isSolved()) {
            GameData.getInstance().getKBGameData().setSolved(logo.getLid());
        }
        int added = getTotalAnswersCount() - before;
        if (added > 0) {
            User user = User.getInstance();
            user.getSpStats().addLogosSolved(added);
            user.save();
            // Example: a stat of 49 plus 1 gives 50, and 50 % 25 == 0 sets the prompt. The flag is
            // assigned rather than or-ed, so an unread prompt is cleared by the next counted
            // answer that misses a multiple.
            promptRating = user.getSpStats().getLogosSolved() % RATING_PROMPT_EVERY == 0;
        }
        // Cleared before notifying, so listeners see isBusy() return false.
        busy = false;
        notifyListeners();
        return correct;
    }

    /**
     * Scores the finished multiple-choice attempt; the first one's logos are kept apart.
     */
    public void processPackComplete(Pack pack) {
        if (Config.multiple_choice_mode) {
            busy = true;
            MCGameData mcGameData = GameData.getInstance().getMCGameData();
            MCPackData packData = mcGameData.getPackData(pack.getPid());
            if (packData != null) {
                // Checked before finishAttempt scores the attempt; a negative result is read as no
                // finished attempt yet.
                if (packData.getResult() < 0) {
                    AppPrefs.setFirstAttemptPlayedLogos(pack.getPid(), packData.getCurrentAttempt().getLogos());
                }
                packData.finishAttempt(pack.getLogosCount());
                mcGameData.saveGameDataInPref(true);
            }
            busy = false;
        }
        // Listeners are told even outside multiple-choice mode.
        notifyListeners();
    }

    private void notifyListeners() {
        for (Listener listener : listeners) {
            listener.onAnswersUpdated(this);
        }
        // The event goes out after every listener has run.
        EventRegistry.post(NetworkEvent.ANSWERS_UPDATED);
    }
}
