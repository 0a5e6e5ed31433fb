/*
 * Opens the multiplayer lobby from the main menu and drives its waiting dialog against
 * MatchServer, whose players each carry a numeric trait that decides how they act. It checks the
 * shown texts and counts the requests logged under the MatchAnalytics tag. Test time moves only
 * through run() and until(): the Choreographer is paused, run idles the main looper in 16 ms
 * steps, and until also sleeps real time so background image loads can finish. Static state
 * (EventBus, EventCache, User and MultiplayerFragment.lastOpponent) is set by reflection, then
 * cleared after every test together with the server.
 */
package com.telvevel.logocore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telvevel.logocore.helpers.tracking.EventBus;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.multiplayer.EventCache;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchObject;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.MainFragment;
import com.telvevel.logocore.views.multiplayer.MultiplayerFragment;
import com.telvevel.logocore.views.multiplayer.waiting.MatchWaitingFragment.MatchType;
import com.telvevel.matchserver.MatchServer;
import com.telvevel.movietriviahd.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.resources.ViewIds;

/** The multiplayer screen and its waiting dialog against the stand-in match server, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
    @Rule
    public final TestRule config = Screens.keepConfig();
    /**
     * Taken once per test instance; tearDown resets the server between tests.
     */
    final MatchServer server = MatchServer.getInstance();
    MainActivity activity;
    ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        // open() pauses the Choreographer, so it is unpaused here; nulling the static instances
        // makes the next test build them again.
        MatchServer.resetForTest();
        ShadowChoreographer.setPaused(false);
        for (Class<?> c : new Class<?>[]{EventBus.class, EventCache.class, User.class}) {
            set(c, "instance", null);
        }
        last(null);
    }

    /**
     * Writes the lobby's remembered opponent, which the friend and rematch buttons then target in
     * these tests.
     */
    static void last(MPPlayer opponent) throws Exception {
        set(MultiplayerFragment.class, "lastOpponent", opponent);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        // A null receiver means only static fields can be set this way.
        Screens.field(c, name).set(null, value);
    }

    /** A player the server knows, whose behaviour trait is t. */
    MPPlayer player(String prefix, int t) {
        // Tries prefix0, prefix1 and so on, returning the first id whose trait equals t; for
        // example player("f", 3) stops at the first f-id with trait 3. It never ends if no id has
        // that trait.
        int i = 0;
        while (MatchServer.traitOf(prefix + i) != t) {
            i++;
        }
        return server.profileOf(prefix + i);
    }

    /** Opens the multiplayer screen with the main menu's button, as this user. */
    void open(String userId) {
        // Stores the user's id and a US country, then reloads User from it; commit writes
        // synchronously, so reload sees the value.
        RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0).edit()
                .putString("user", "{\"id\":\"" + userId + "\",\"country\":\"US\"}").commit();
        User.reload();
        Config.multiplayer_mode = true;
        // A threshold of 0 unlocks the button without any solved logos.
        Config.multiplayer_unlock_at = 0;
        ShadowChoreographer.setPaused(true);  // animations move only with the test's clock
        controller = Screens.startController();
        activity = controller.get();
        Screens.click(activity.getWindow().getDecorView(), ViewIds.MULTIPLAYER_BUTTON);
        // One second of test time lets the lobby open before the test taps it.
        run(1000);
    }

    Fragment shown(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    DialogFragment waiting() {
        // The waiting dialog is a child of MultiplayerFragment; this returns null once it is
        // dismissed.
        return (DialogFragment) shown("MultiplayerFragment").getChildFragmentManager().findFragmentByTag("MatchWaitingFragment");
    }

    void tap(int lobbyButton) throws Exception {
        View button = shown("MultiplayerFragment").getView().findViewById(lobbyButton);
        // A disabled button fails the test here instead of a click silently doing nothing.
        assertTrue(button.isEnabled());
        button.performClick();
        until(() -> waiting() != null);
    }

    View screen() {
        return waiting().getDialog().getWindow().getDecorView();
    }

    void click(int id) {
        Screens.click(screen(), id);
    }

    String text(int id) {
        return Screens.text(screen(), id);
    }

    void see(int id, String text) throws Exception {
        // Polls until the dialog exists and the view shows exactly this text.
        until(() -> waiting() != null && text(id).equals(text));
    }

    // In frame-sized steps: a step never runs past a frame the window waits for.
    static void run(long ms) {
        // For example, run(40) idles 16, 16 and then 8 ms, because Math.min trims the last step.
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(Math.min(16, ms - t), TimeUnit.MILLISECONDS);
        }
    }

    // Runs the app, background image loads included, until the condition holds.
    static void until(BooleanSupplier condition) throws Exception {
        // At most 300 rounds, each a 10 ms sleep plus 100 ms of looper time, so up to 30 s of test
        // time before the final assertion fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            run(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    static int sent(String request) {
        // Matches by prefix over every log line of the test so far, so counts are cumulative and
        // "mp_progress percent=100" counts only that value.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MatchAnalytics")) {
            if (item.msg.startsWith(request)) {
                n++;
            }
        }
        return n;
    }

    void message(String text) throws Exception {
        // The message is a child dialog of the waiting dialog, so it is looked up there.
        until(() -> waiting().getChildFragmentManager().findFragmentByTag("MessageDialog") instanceof DialogFragment);
        DialogFragment message = (DialogFragment) waiting().getChildFragmentManager().findFragmentByTag("MessageDialog");
        assertEquals(text, Screens.text(message.getDialog().getWindow().getDecorView(), R.id.dlg_message));
    }

    @Test
    public void randomMatchPlaysTheRound() throws Exception {
        // Looked up before opening, so its name can be compared with the players screen.
        MPPlayer opponent = server.profileOf("rnd-1-u0");  // trait 0: it plays
        open("u0");
        tap(R.id.mp_random_btn);
        View screen = screen();
        assertEquals("Waiting for a random opponent…", text(R.id.wait_note_tv));
        // The tap sends exactly one random-match request.
        assertEquals(1, sent("mp_find_random_match"));
        // The round counts as started only once its fragment is shown and the waiting dialog has
        // gone.
        until(() -> shown("RoundFragment") != null && waiting() == null);
        assertEquals(R.id.container_fl, ((View) shown("RoundFragment").getView().getParent()).getId());
        assertEquals(1, sent("mp_progress percent=100"));
        // The players screen it showed before.
        assertEquals("Get ready!", Screens.text(screen, R.id.title_tv));
        assertEquals(opponent.getName(), Screens.text(screen, R.id.opponent_name_tv));
        // The country comes from the US value stored by open().
        assertEquals("United States", Screens.text(screen, R.id.my_country_tv));
    }

    @Test
    public void friendJoinAndRematchWait() throws Exception {
        // Creator and friend have trait 0, and busy has trait 2.
        MPPlayer creator = player("c", 0), friend = player("f", 0), busy = player("b", 2);
        server.sendInvite(creator, 2);
        // Gives the invite time to arrive before the lobby opens.
        run(300);
        // The later rematch tap targets this busy player.
        last(busy);
        open("me");
        tap(R.id.mp_join_btn);
        see(R.id.status_message_tv, creator.getName() + " is online");
        click(R.id.close_btn);

        activity.onBackPressed();  // to the main menu, whose own entry then opens a friend match
        ((MainFragment) shown("MainFragment")).showMultiplayerLobbyForPlayer(MatchType.CREATE_FRIEND_MATCH, friend);
        run(100);
        until(() -> waiting() != null);
        assertEquals("Waiting for " + friend.getName() + "…", text(R.id.wait_note_tv));
        see(R.id.status_message_tv, friend.getName() + " is online");
        run(1000);
        // One second of test time reads as 00:01.
        assertEquals("00:01", text(R.id.elapsed_time_tv));
        click(R.id.share_iv);  // no link yet: it is asked for
        assertNull(shadowOf(activity).getNextStartedActivity());
        run(500);
        click(R.id.share_iv);
        // The started activity wraps the share intent in EXTRA_INTENT; its text ends with a
        // URL-encoded referrer naming the match.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("referrer=match%3D2-me"));
        click(R.id.close_btn);

        tap(R.id.mp_rematch_btn);
        see(R.id.status_message_tv, busy.getName() + " is busy in another match");
    }

    @Test
    public void closeCancelsOnceAndNotJoined() throws Exception {
        // The creator has trait 3, which withdraws its invite later.
        server.sendInvite(player("c", 3), 2);
        run(300);
        open("me");
        tap(R.id.mp_random_btn);
        click(R.id.close_btn);
        assertNull(waiting());
        // Closing the random search sends exactly one cancel.
        assertEquals(1, sent("mp_cancel_match"));

        run(3000);  // the creator withdraws the invite
        tap(R.id.mp_join_btn);
        see(R.id.headline_tv, "Invitation withdrawn");
        assertEquals("The invitation to this match was withdrawn.", text(R.id.subtitle_tv));
        click(R.id.dismiss_btn);
        // Dismissing the withdrawn invite sends no further cancel; the count is still the one from
        // the close above.
        assertEquals(1, sent("mp_cancel_match"));
    }

    @Test
    public void lostConnectionShowsItsMessageOnce() throws Exception {
        open("u0");
        tap(R.id.mp_random_btn);
        // The connection drops after the search has started.
        MatchServer.setConnected(false);
        message("The match was cancelled because the connection was lost.");
        run(5000);  // nothing the server had scheduled arrives: one message, still waiting
        controller.pause().stop();  // leaving and coming back does not show it again
        controller.restart().resume();
        run(100);
        // A single child fragment means the message was not added a second time.
        assertEquals(1, waiting().getChildFragmentManager().getFragments().size());
        assertEquals("Waiting for a random opponent…", text(R.id.wait_note_tv));
        assertNull(shown("RoundFragment"));
    }

    @Test
    public void aCancelNamingNoPlayerShowsTheCancelScreen() throws Exception {
        MPPlayer offline = player("f", 3);
        last(offline);
        open("me");
        tap(R.id.mp_friend_btn);
        see(R.id.status_message_tv, offline.getName() + " is offline");
        // A cancel naming no player still leads to the timed-out screen.
        EventBus.getInstance().postMatchCancelled(new MatchCancelObject(new MatchObject("1-me", 2, "Cancelled"), null, ""));
        see(R.id.headline_tv, "Timed out");
    }

    @Test
    public void randomOpponentLeavesThenNewSearch() throws Exception {
        open("u3");  // its first random opponent, rnd-1-u3, has trait 3: it leaves
        tap(R.id.mp_random_btn);
        see(R.id.headline_tv, "Timed out");
        assertEquals("The match could not start. Please try again.", text(R.id.subtitle_tv));
        // The timed-out screen counts down from five seconds.
        assertEquals("00:05", text(R.id.timer_tv));
        run(5000);
        // After the countdown a second search starts on its own, without any cancel being sent.
        assertEquals(2, sent("mp_find_random_match"));
        assertEquals(0, sent("mp_cancel_match"));
    }

    @Test
    public void friendRejectsOrStaysOfflineAndInvitesShowTheBanner() throws Exception {
        MPPlayer rejecting = player("f", 1), offline = player("f", 3), other = player("o", 0);
        // Trait 1 declines the friend match.
        last(rejecting);
        open("me");
        tap(R.id.mp_friend_btn);
        see(R.id.headline_tv, "Match cancelled");
        assertEquals(rejecting.getName() + " declined the match.", text(R.id.subtitle_tv));
        click(R.id.close_btn);
        // Closing after a decline sends no cancel.
        assertEquals(0, sent("mp_cancel_match"));

        last(offline);
        tap(R.id.mp_friend_btn);
        see(R.id.status_message_tv, offline.getName() + " is offline");
        server.sendInvite(other, 2);
        run(500);
        // An invite arriving while waiting shows its banner inside the waiting dialog.
        assertTrue(screen().findViewById(R.id.invite_cl).isShown());
        assertEquals(other.getName(), text(R.id.invite_name_tv));
        assertEquals("invites you to a match", text(R.id.message_tv));
        run(5000);
        // After five more seconds the banner is gone and the wait for the offline friend times
        // out.
        assertFalse(screen().findViewById(R.id.invite_cl).isShown());
        see(R.id.headline_tv, "Timed out");
    }

    @Test
    public void joinRefusedForEachReasonAndRetryStartsTheRound() throws Exception {
        last(player("f", 3));
        // The server is offline before the tap, so the message lacks the lost-connection wording
        // seen when the drop happens mid-search.
        MatchServer.setConnected(false);
        open("me");
        tap(R.id.mp_random_btn);
        message("The match was cancelled.");
        click(R.id.close_btn);
        MatchServer.setConnected(true);

        MainFragment main = (MainFragment) shown("MainFragment");
        String[] titles = {"Invitation expired", "Timed out", "Match full"};
        MatchInviteObject[] invites = new MatchInviteObject[3];
        for (int t = 0; t < 3; t++) {
            // Creators with traits 0, 1 and 2 each send an invite.
            invites[t] = server.sendInvite(player("c", t), 2);
        }
        run(MatchServer.CREATOR_ACT);
        // Runs t = 2, 1, 0, pairing each invite with titles[t]: trait 2 gives Match full and trait
        // 1 Timed out. Trait 0 is shown only after INVITE_TTL has passed, so it reads Invitation
        // expired.
        for (int t = 2; t >= 0; t--) {
            if (t == 0) {
                run(MatchServer.INVITE_TTL);
            }
            main.showMatchInvite(invites[t]);
            see(R.id.headline_tv, titles[t]);
            click(R.id.dismiss_btn);
        }

        tap(R.id.mp_friend_btn);
        // Retry on the friend wait starts the round and flags it as a retry in its arguments.
        click(R.id.retry_btn);
        until(() -> shown("RoundFragment") != null && waiting() == null);
        assertTrue(shown("RoundFragment").getArguments().getBoolean("retry_requested"));
    }

    @Test
    public void launchExtrasOpenTheirMultiplayerScreenOnce() throws Exception {
        MPPlayer creator = player("c", 0), friend = player("f", 0);
        MatchInviteObject invite = server.sendInvite(creator, 2);
        run(300);
        Intent[] launches = {
                new Intent().putExtra(MainActivity.EXTRA_MATCH_INVITE, invite),
                new Intent().putExtra(MainActivity.EXTRA_MATCH_TYPE, MatchType.FIND_RANDOM_MATCH),
                new Intent().putExtra(MainActivity.EXTRA_MATCH_TYPE, MatchType.CREATE_FRIEND_MATCH)
                        .putExtra(MainActivity.EXTRA_MATCH_PLAYER, friend)};
        String[] shown = {creator.getName() + " is online", "Waiting for a random opponent…", "Waiting for " + friend.getName() + "…"};
        int[] views = {R.id.status_message_tv, R.id.wait_note_tv, R.id.wait_note_tv};
        // Each launch intent pairs by index with the text it must show and the view that shows it.
        for (int i = 0; i < launches.length; i++) {
            // setup() runs the full lifecycle, so the launch extras are handled as on a real
            // start.
            ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class,
                    launches[i].setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
            // The field is reassigned so that the helpers read this launch's activity.
            activity = launch.get();
            see(views[i], shown[i]);
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            activity = launch.recreate().get();
            run(100);
            // Still one entry after recreation: the extras do not open the screen a second time.
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            click(R.id.close_btn);
            launch.destroy();
        }
    }
}
