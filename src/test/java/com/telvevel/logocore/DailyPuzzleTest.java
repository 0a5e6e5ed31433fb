/*
 * Drives the main menu's daily puzzle through Robolectric. Each test starts the activity, taps
 * views by id, runs the main looper for set times and finds dialogs by tag through Screens. Every
 * test first adds solved logos, since the daily stays locked below three solves, then checks
 * unlock texts, toasts, the reward and the hint count. The default time zone is replaced before
 * each test and restored after it, so countdowns to local midnight fall in fixed hour ranges.
 */
package com.telvevel.logocore;

import static com.telvevel.logocore.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.dialog.HintCostDialog;
import com.telvevel.movietriviahd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

/**
 * The daily puzzle from the main menu. Local time is set to noon, so the next daily (local
 * midnight) stays hours away.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyPuzzleTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;
    /**
     * The zone in force before the test, put back in restore.
     */
    private TimeZone zone;

    @Before
    public void localNoon() {
        zone = TimeZone.getDefault();
        // Picks the GMT offset that turns the current UTC hour into 12. At 15:40 UTC the hour is
        // 15, the offset is 12 - 15 = -3, and GMT-3 reads 12:40. Offsets run from -11 to +12, and
        // %+d always writes the sign the zone id needs.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + String.format("%+d", 12 - System.currentTimeMillis() / HOUR % 24)));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /**
     * The epoch day in the default zone that localNoon has just set.
     */
    private static long today() {
        return LocalDate.now().toEpochDay();
    }

    /**
     * Local midnight of today, in epoch milliseconds.
     */
    private static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Writes the completion time straight into the preferences, so a test can set any instant, not
     * just now.
     */
    private static void setCompletion(long millis) {
        Game.pref_editor.putLong("daily_challenge_completion", millis).apply();
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Taps the daily button and types today's answer on its keyboard; returns the reward dialog. */
    private static View solve(FragmentActivity activity) {
        // The second of looping lets the play dialog open before keys are searched.
        Screens.click(activity.getWindow().getDecorView(), ViewIds.DAILY_BUTTON);
        idle(1000);
        for (char c : Game.daily_puzzle.getLogo().getName().toUpperCase().toCharArray()) {
            // Spaces and punctuation have no keys, so only letters and digits are typed,
            // upper-cased as the keys show them.
            if (Character.isLetterOrDigit(c)) {
                findKey(shown(activity, "DailyPlayDialog"), String.valueOf(c)).performClick();
            }
        }
        idle(1000);
        // The reward dialog, or null if the answer did not finish the puzzle.
        return shown(activity, "LogoRewardDialog");
    }

    /** A visible key (white letter) of the letter. */
    private static View findKey(View view, String letter) {
        // A hidden view hides its whole subtree, so the search skips it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // White text marks a key still usable; other keys of the same letter are passed over.
        if (view instanceof TextView && ((TextView) view).getCurrentTextColor() == Color.WHITE
                && letter.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first, returning the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View key = findKey(((ViewGroup) view).getChildAt(i), letter);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    @Test
    public void tooFewSolvesLockTheDaily() {
        User.getInstance().getSpStats().addLogosSolved(1);
        View root = Screens.start().getWindow().getDecorView();
        // One solve leaves two more, so the daily needs three; the other tests add three.
        assertEquals("Solve 2 more logos to unlock", Screens.text(root, ViewIds.DAILY_UNLOCK_TEXT));
        assertFalse(root.findViewById(ViewIds.DAILY_BUTTON).isActivated());
        Screens.click(root, ViewIds.DAILY_BUTTON);
        assertEquals("Solve 2 more logos to unlock the Daily Puzzle.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownAfterTodaysSolveOpensTheDailyAtZero() {
        User.getInstance().getSpStats().addLogosSolved(3);
        // Completed at local noon, so the next daily at midnight is about eleven hours away, hence
        // 1[01] in the patterns.
        AppPrefs.setDailyChallengeCompletionNow();
        MainActivity activity = Screens.start();
        View root = activity.getWindow().getDecorView();
        idle(300);
        assertTrue(Screens.text(root, ViewIds.DAILY_UNLOCK_TEXT).matches("1[01]:\\d\\d:\\d\\d"));
        assertTrue(Screens.text(root, ViewIds.DAILY_UNLOCK_SHORT_TEXT).matches("1[01]h \\d\\dm"));
        assertFalse(root.findViewById(ViewIds.DAILY_BUTTON).isActivated());
        Screens.click(root, ViewIds.DAILY_BUTTON);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("The next Daily Puzzle opens in 1[01]:\\d\\d:\\d\\d\\."));
        // A tap during the countdown only explains the wait.
        assertNull(shown(activity, "DailyPlayDialog"));

        // Completed late yesterday, local time: the next daily opened at midnight, so the running
        // countdown reaches zero and makes the daily available.
        setCompletion(startOfToday() - HOUR / 2);
        // The already running countdown picks up the changed preference on its next tick; the
        // activity is not restarted.
        idle(300);
        assertEquals("Solve it and win 3 hints!", Screens.text(root, ViewIds.DAILY_UNLOCK_TEXT));
        // Once the daily is open, the short countdown text is hidden.
        assertEquals(View.GONE, root.findViewById(ViewIds.DAILY_UNLOCK_SHORT_TEXT).getVisibility());
        assertTrue(root.findViewById(ViewIds.DAILY_BUTTON).isActivated());
    }

    @Test
    public void solvingTodaysDailyGrantsTheHintsOnceAndStartsTheNextCountdown() {
        User.getInstance().getSpStats().addLogosSolved(3);
        AppPrefs.setDailyChallengeOpenDay(today() - 3, 4); // three days on: position 2 of 5
        // Read before solving, so the check below proves one exact grant.
        int hints = User.getInstance().getHints();
        MainActivity activity = Screens.start();
        View root = activity.getWindow().getDecorView();
        assertEquals("Solve it and win " + Config.daily_hints_amount + " hints!", Screens.text(root, ViewIds.DAILY_UNLOCK_TEXT));
        assertTrue(root.findViewById(ViewIds.DAILY_BUTTON).isActivated());

        View reward = solve(activity);
        assertEquals("Harbor of Echoes", Screens.text(reward, R.id.dlg_reward_message));
        // The grant happens on solving, before the reward dialog is closed.
        assertEquals(hints + Config.daily_hints_amount, User.getInstance().getHints());

        Screens.click(reward, R.id.dlg_reward_close);
        idle(300);
        assertNull(shown(activity, "LogoRewardDialog"));
        assertNull(shown(activity, "DailyPlayDialog"));
        // The menu's hint counter shows the new total once both dialogs are gone.
        assertEquals("" + (hints + Config.daily_hints_amount), Screens.text(root, ViewIds.HINTS_TEXT));
        assertTrue(Screens.text(root, ViewIds.DAILY_UNLOCK_SHORT_TEXT).matches("1[01]h \\d\\dm"));
        // The countdown to the next daily is running again.
        assertFalse(root.findViewById(ViewIds.DAILY_BUTTON).isActivated());
    }

    @Test
    public void aDailyHintLeavesPackNinesLogosUntouched() {
        User.getInstance().getSpStats().addLogosSolved(3);
        MainActivity activity = Screens.start();
        Screens.click(activity.getWindow().getDecorView(), ViewIds.DAILY_BUTTON);
        idle(1000);
        // Buys a hint through the cost dialog's primary button.
        Screens.click(shown(activity, "DailyPlayDialog"), ResourceIdsPrimary.nextHint);
        Screens.click(shown(activity, HintCostDialog.TAG), ResourceIdsPrimary.primaryButton);
        Logo daily = Game.daily_puzzle.getLogo();
        // The hint is recorded on the daily logo alone; every pack 9 logo keeps zero hints and has
        // a different image URL.
        assertEquals(1, KBGameData.getLogoHints(daily));
        for (Logo logo : Game.packs.getPack(9).getLogos()) {
            assertEquals(0, KBGameData.getLogoHints(logo));
            assertNotEquals(daily.getImageUrl(), logo.getImageUrl());
        }
    }

    @Test
    public void reminderOpensTheDailyOnceOnMenuCreation() {
        User.getInstance().getSpStats().addLogosSolved(3);
        // The reminder extra makes the menu open the daily on creation.
        Intent reminder = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_DAILY_REMINDER, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, reminder).setup();
        ShadowLooper.idleMainLooper();
        View play = shown(controller.get(), "DailyPlayDialog");
        assertNotNull(play);
        assertFalse(Game.daily_puzzle.reminderClicked);

        Screens.click(play, R.id.screen_daily_close);
        // Recreation delivers the same intent with its extra again; the closed dialog must stay
        // closed.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(shown(controller.get(), "DailyPlayDialog"));
    }

    // Rules and branches

    @Test
    public void rewardRecreatedGrantsNoMoreAndStillClosesThePuzzle() {
        User.getInstance().getSpStats().addLogosSolved(3);
        int hints = User.getInstance().getHints();
        // Built through a controller so the activity can be recreated mid-test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        solve(controller.get());
        // Recreated while the reward dialog is showing.
        controller.recreate();
        idle(1000);
        // The hints are still granted just once.
        assertEquals(hints + Config.daily_hints_amount, User.getInstance().getHints());
        // The restored reward dialog's action still closes the daily and deactivates its button.
        Screens.click(shown(controller.get(), "LogoRewardDialog"), R.id.dlg_reward_action);
        assertNull(shown(controller.get(), "DailyPlayDialog"));
        assertFalse(controller.get().findViewById(ViewIds.DAILY_BUTTON).isActivated());
    }

    @Test
    public void offlineTheDailyStartsOnlyWithItsImageDownloaded() throws Exception {
        User.getInstance().getSpStats().addLogosSolved(3);
        // A null active network makes the app see no connection.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity activity = Screens.start();
        View root = activity.getWindow().getDecorView();
        Screens.click(root, ViewIds.DAILY_BUTTON);
        assertEquals("No internet connection. Please check your network and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity, "DailyPlayDialog"));

        // A one-byte file in the disk cache under the image's URL is enough for the daily to start
        // offline.
        ImageLoader.getInstance().getDiskCache().save(Game.daily_puzzle.getLogo().getImageUrl(), new ByteArrayInputStream(new byte[]{1}), null);
        // Runs the main looper before the second tap.
        idle(600);
        Screens.click(root, ViewIds.DAILY_BUTTON);
        assertNotNull(shown(activity, "DailyPlayDialog"));
    }
}
