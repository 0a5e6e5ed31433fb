/*
 * Plays the first pack in multiple-choice mode through the packs list and answer rows, reading the
 * progress header, row backgrounds and dialogs. The scoring, retake and resume rules are then
 * checked directly on MCGameData. Because models.sync is instrumented, its clock is Robolectric's,
 * so ShadowSystemClock.advanceBy moves retake timers and until(String) measures the delays between
 * logos in test milliseconds. openPack builds the activity once per test and reuses it, while
 * play() feeds answers through Game.answers without the UI to set up a scored history before a
 * screen opens.
 */
package com.telvevel.logocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.PacksFragment;
import com.telvevel.movietriviahd.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.resources.ViewIds;

/**
 * Multiple-choice play of the first pack (four logos). models.sync runs on the test clock.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi",
        instrumentedPackages = "com.telvevel.logocore.models.sync")
public class MultipleChoiceTest {
    /**
     * The right option for each of the pack's four logos, in pack order.
     */
    private static final String[] RIGHT = {"Starfall Harbor", "The Velvet Lantern", "Captain Marmalade", "Frostbite Junction"};
    @Rule
    public final TestRule config = Screens.keepConfig();
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() {
        // Set before every test, so the menu built later offers multiple-choice play.
        Config.multiple_choice_mode = true;
    }

    private void openPack(int row) {
        // Only the first call starts the activity and taps Play; later calls reuse the same packs
        // screen.
        if (activity == null) {
            activity = Screens.start();
            root = activity.getWindow().getDecorView();
            Screens.click(root, ViewIds.PLAY_BUTTON);
        }
        // Waits until the list has a child at this row; row 0 is pack 1 and row 1 is pack 2.
        Screens.waitFor(() -> find(root, R.id.packsList, null) != null
                && ((ListView) find(root, R.id.packsList, null)).getChildCount() > row);
        ListView list = (ListView) find(root, R.id.packsList, null);
        list.performItemClick(list.getChildAt(row), row, 0);
        // Waits until the pack loader has finished before the caller reads the game screen.
        Screens.waitFor(() -> !activity.getPackLoader().isLoading());
    }

    /** The shown view with this id (and text). */
    private static View find(View view, int id, String text) {
        // Hidden subtrees are skipped, so a hidden view with a matching id is never returned.
        if (!view.isShown()) {
            return null;
        }
        // The view is cast to TextView only when a text is given.
        if (view.getId() == id && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View press(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        return view;
    }

    private View answer(String option) {
        // Options appear only after the delay between logos, so the row is awaited first.
        until(() -> find(root, R.id.row_answer_text, option) != null);
        return press(find(root, R.id.row_answer_text, option));
    }

    private void press(int id) {
        press(find(root, id, null));
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the looper on the test clock until the header shows text; returns the ms it took. */
    private long until(String text) {
        // uptimeMillis advances as the looper is idled, so the difference is test time waited, in
        // 10 ms steps.
        long start = SystemClock.uptimeMillis();
        until(() -> text.equals(header()));
        return SystemClock.uptimeMillis() - start;
    }

    private String header() {
        return Screens.text(root, R.id.screen_game_progress);
    }

    private static void until(java.util.function.BooleanSupplier condition) {
        // At most 500 steps of 10 ms, so about 5 s of test time, before it throws.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("condition not reached");
            }
            idle(10);
        }
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String texts(View view) {
        return Screens.texts(view).toString();
    }

    private static int background(View view) {
        // The drawable's resource id tells a correct row from a wrong one.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Answers count logos of the pack through Answers, right ones first; all of them scores it. */
    private static MCPackData play(int pid, int right, int count) {
        MCGameData data = GameData.getInstance().getMCGameData();
        // Adds pack data only if the pack has none, so a repeat call continues the same data.
        if (data.getPackData(pid) == null) {
            data.getPackDataList().add(MCPackData.create(pid));
        }
        Pack pack = Game.packs.getPack(pid);
        for (int i = 0; i < count; i++) {
            // The first `right` logos get their real names and the rest get "-", all recorded in
            // the current attempt.
            Game.answers.processAnswer(pack.getLogos().get(i), pack, null,
                    i < right ? pack.getLogos().get(i).getName() : "-", data.getPackData(pid).getCurrentAttempt());
        }
        // Only a full pass completes the pack, which scores it; for example play(1, 3, 4) scores
        // 75.
        if (count == pack.getLogosCount()) {
            Game.answers.processPackComplete(pack);
        }
        return data.getPackData(pid);
    }

    @Test
    public void optionsMarkTheAnswerAndTheHeaderCounts() {
        openPack(0);
        View right = answer(RIGHT[0]);
        assertEquals(R.drawable.dlg_answer_correct, background(right));
        // A tap on another option after the first changes nothing.
        answer("Captain Marmalade"); // only the first tap counts
        // The next logo appears no sooner than 1000 ms after a right answer.
        assertTrue(until("2/4") >= 1000);
        assertEquals(R.drawable.dlg_answer_wrong, background(answer("Galaxy Bakery")));
        // After a wrong pick, the right option is also marked correct.
        assertEquals(R.drawable.dlg_answer_correct, background(find(root, R.id.row_answer_text, RIGHT[1])));
        // After a wrong answer the pause is at least 2000 ms.
        assertTrue(until("3/4") >= 2000);
        assertTrue(GameData.getInstance().getMCGameData().getPackData(1).getCurrentAttempt().isLogoSolved(101));
        // Only the first logo was answered right, so the pack has one answer.
        assertEquals(1, Game.answers.getPackAnswersCount(1));
    }

    @Test
    public void hintsRemoveWrongOptionsAfterTheCostDialog() {
        openPack(0);
        until("1/4");
        press(R.id.nextHint);
        assertEquals("[Use a hint?, Hints cost 1 from your hint balance. Use one now?, Cancel, OK]", texts(dialog()));
        press(dialog().findViewById(R.id.primaryButton));
        // The first hint removed one wrong option.
        assertNull(find(root, R.id.row_answer_text, "Captain Marmalade"));
        press(R.id.nextHint);
        assertTrue(texts(dialog()).contains("The next hint costs 2. Use it?"));
        press(dialog().findViewById(R.id.primaryButton));
        assertNull(find(root, R.id.row_answer_text, "Moonlight Tugboat"));
        // 7 = 10 − 1 − 2, the two hints' costs taken from the starting balance.
        assertEquals(7, User.getInstance().getHints());
        // Both dialogs are marked seen: the next logo's hint is taken without asking.
        answer(RIGHT[0]);
        until("2/4");
        View asked = dialog();
        press(R.id.nextHint);
        // The latest dialog is unchanged, so this hint showed no cost dialog.
        assertEquals(asked, dialog());
        assertNull(find(root, R.id.row_answer_text, "Frostbite Junction"));
    }

    @Test
    public void likeAndDislikeAreRecordedAndMoveOn() {
        Config.like_and_dislike_enabled = true;
        openPack(0);
        answer(RIGHT[0]);
        idle(3000);
        // With like and dislike enabled, the game waits on the first logo instead of moving on
        // after the pause.
        assertEquals("1/4", header());
        press(R.id.likeButton);
        until("2/4");
        answer("Galaxy Bakery");
        press(R.id.dislikeButton);
        answer(RIGHT[2]);
        press(R.id.submitButton);
        until("4/4");
        // 101 and 102 are the ids of the first two logos.
        assertEquals("101", AppPrefs.getLikedLogos());
        assertEquals("102", AppPrefs.getDislikedLogos());
    }

    @Test
    public void lastLogoShowsTheCompleteDialogWhoseButtonReturnsToThePacks() {
        openPack(0);
        for (String option : new String[]{RIGHT[0], "Galaxy Bakery", RIGHT[2], RIGHT[3]}) {
            answer(option);
            idle(2000);
        }
        // Three of four right gives 75.
        assertEquals(75, MCGameData.getPackResult(1));
        assertEquals("[You finished the pack!, You completed the Opening Night pack. Well done!, OK]", texts(dialog()));
        press(dialog().findViewById(R.id.dlg_reward_action));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PacksFragment.restoreSelection);
        assertTrue(texts(root.findViewById(R.id.packsList)).startsWith("[Opening Night, 3/4, Completed"));
    }

    @Test
    public void reopeningAScoredPackFollowsItsScore() {
        // Pack 2 scored perfect and pack 1 scored 3 of 4.
        play(2, 4, 4);
        play(1, 3, 4);
        openPack(1);
        // Row 1 is pack 2, whose perfect score gets its own dialog.
        assertEquals("[Perfect score!, You got every logo in this pack right., OK]", texts(dialog()));
        press(dialog().findViewById(R.id.dlg_primary));
        openPack(0);
        // Pack 1 scored below perfect, and the retake interval has not passed yet.
        assertTrue(texts(dialog()).contains("You can retake this pack soon to beat your score."));
        ShadowDialog.getLatestDialog().dismiss();
        // Advancing the full interval makes the retake available.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(Config.pack_retry_interval));
        openPack(0);
        answer(RIGHT[0]);
        assertEquals("1/4", header());
        // Answering the first logo of the new attempt counts it as one retake.
        assertEquals(1, MCGameData.getPackRetakes(1));
    }

    // The rules under them.

    @Test
    public void scoreIsTheLastAttemptsWholePercentWhileTheBestAnswersCount() {
        MCPackData packData = play(1, 0, 4);
        assertTrue(Game.packs.getPack(1).isCompleted());
        // A completed attempt with no right answers scores 0 and still completes the pack.
        assertEquals(0, MCGameData.getPackResult(1));
        for (int right : new int[]{3, 1, 4}) {
            // Each retake starts a new attempt and clears its answers before replaying.
            packData.incrementAttempts();
            packData.getCurrentAttempt().reset();
            play(1, right, 4);
            // The result follows only the last attempt (right × 25), while answer counts and
            // solved logos keep the best so far: 3, then still 3, then 4.
            assertEquals(right * 25, MCGameData.getPackResult(1));
            assertEquals(Math.max(3, right), Game.packs.getPack(1).getAnswersCount());
            assertEquals(Math.max(3, right), User.getInstance().getSpStats().getLogosSolved());
        }
        assertTrue(MCGameData.isPackPerfectScore(1));
        assertEquals(3, MCGameData.getPackRetakes(1));
    }

    @Test
    public void retakeOpensOnceTheIntervalHasPassedAndNeverAfterAPerfectScore() {
        play(1, 3, 4);
        play(2, 4, 4);
        // A pack scored below perfect waits the full interval in ms; the perfect pack has no wait
        // left.
        assertEquals(Config.pack_retry_interval * 1000, MCGameData.calcRetakeAvailableIn(1));
        assertTrue(MCGameData.calcRetakeAvailableIn(2) <= 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(Config.pack_retry_interval - 1));
        // One second short of the interval leaves 1000 ms.
        assertEquals(1000, MCGameData.calcRetakeAvailableIn(1));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(0, MCGameData.calcRetakeAvailableIn(1));
    }

    @Test
    public void reopeningResumesAnUnfinishedAttempt() {
        // Two logos answered, both wrong, leave the attempt unfinished.
        play(1, 0, 2);
        openPack(0);
        answer(RIGHT[2]);
        // The header reads 3/4 because the attempt resumed at the third logo.
        assertEquals("3/4", header());
        // Resuming is not a retake.
        assertEquals(0, MCGameData.getPackRetakes(1));
    }
}
