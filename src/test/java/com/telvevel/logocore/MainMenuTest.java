/*
 * Drives the main menu through a real MainActivity at a fixed phone screen size. It taps buttons
 * and posts events, then checks which fragment, dialog, toast, started intent or text each one
 * produces. Each test sets static Config fields first, then calls start(), so the activity is
 * built from them, and the helpers read the decor view kept in root. Looper idling is what lets
 * posted fragment commits, event deliveries and delayed fades run before an assertion reads the
 * screen.
 */
package com.telvevel.logocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.EventRegistry;
import com.telvevel.logocore.utils.NetworkEvent;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.MainFragment;
import com.telvevel.logocore.views.PlayFragment;
import com.telvevel.logocore.views.multiplayer.MatchFragmentFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.resources.ViewIds;
import app.resources.billing.Billing;

/**
 * What the main menu does, tapped through MainActivity, then the rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainMenuTest {

    /**
     * Applied around every test in this class; the tests write static Config and User state before
     * starting an activity.
     */
    @Rule
    public final TestRule config = Screens.keepConfig();
    /**
     * Both fields are replaced on every start() call, so a test that starts twice reads only the
     * newest activity.
     */
    private MainActivity activity;
    private View root;

    /**
     * Call after setting Config, and again whenever a test needs the menu rebuilt from changed
     * static state.
     */
    private void start() {
        activity = Screens.start();
        root = activity.getWindow().getDecorView();
    }

    /** What the container shows once transactions and their animations are done. */
    private Fragment current() {
        // Advances a full second of looper time, not just pending work, so that delayed steps
        // posted by transitions and animations within that second have run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.FRAGMENT_CONTAINER);
    }

    private Fragment tagged(String tag) {
        // Runs only work already due, which is enough for a committed dialog or fragment to be
        // attached under its tag.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String texts() {
        return Screens.texts(root).toString();
    }

    private String opened() {
        // Each call consumes one started intent, so every click that opens something must be read
        // before the next one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns an empty string instead of null, so a missing launch fails the startsWith or
        // contains assertion rather than throwing; toUri(0) includes data and component, which the
        // tests match against.
        return intent == null ? "" : intent.toUri(0);
    }

    private int visibility(int id) {
        return root.findViewById(id).getVisibility();
    }

    private void solve(int count) {
        // Raises the solved count directly, then posts USER_UPDATED because the menu refreshes
        // from that event; solve(0) posts the event without changing the count.
        User.getInstance().getSpStats().addLogosSolved(count);
        EventRegistry.post(NetworkEvent.USER_UPDATED);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playOpensThePacksOnceAndBackReturns() {
        start();
        View play = root.findViewById(ViewIds.PLAY_BUTTON);
        play.performClick();
        play.performClick(); // a double tap: the second is within 500 ms
        assertTrue(current() instanceof PlayFragment);
        // One entry proves the second tap was dropped rather than pushing a second PlayFragment.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Passes the whole screen text as the message, so a failure shows what was visible
        // instead.
        assertTrue(texts(), texts().contains("Opening Night"));

        // Pops the single entry, which brings back the menu.
        activity.onBackPressed();
        assertTrue(current() instanceof MainFragment);
        assertTrue(root.findViewById(ViewIds.PLAY_BUTTON).isShown());
    }

    @Test
    public void multiplayerLocksThenOpensOnlyOnline() {
        Config.multiplayer_mode = true;
        start();
        // With nothing solved, the whole threshold of 10 remains.
        assertEquals("Solve 10 more logos to unlock", Screens.text(root, ViewIds.MULTIPLAYER_UNLOCK_TEXT));
        Screens.click(root, ViewIds.MULTIPLAYER_BUTTON);
        assertEquals("Solve 10 more logos to unlock multiplayer!", ShadowToast.getTextOfLatestToast());

        // Reaching 10 solved logos and announcing it hides the lock text.
        solve(10);
        assertEquals(View.GONE, visibility(ViewIds.MULTIPLAYER_UNLOCK_TEXT));
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored once the offline case has been checked.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device appear offline to the button's check.
        shadowOf(network).setActiveNetworkInfo(null);
        Screens.click(root, ViewIds.MULTIPLAYER_BUTTON);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No internet connection"));
        // Offline, the tap only toasts; no match fragment is added.
        assertNull(tagged(MatchFragmentFactory.TAG));

        shadowOf(network).setActiveNetworkInfo(online);
        Screens.click(root, ViewIds.MULTIPLAYER_BUTTON);
        assertNotNull(tagged(MatchFragmentFactory.TAG));
    }

    @Test
    public void menuButtonsOpenWhatTheyName() {
        // Set before start() so the menu is built with the multiple-choice and sister-app buttons
        // present.
        Config.multiple_choice_mode = true;
        Config.sister_app_btn_enabled = true;
        String sister = Config.sister_app_btn_package = "com.example.sister";
        Config.sister_app_btn_label = "Sister";
        start();
        int[] buttons = {ViewIds.OPTIONS_BUTTON, ViewIds.STATS_BUTTON, ViewIds.FEEDBACK_BUTTON, ViewIds.MULTIPLE_CHOICE_BUTTON};
        String[] dialogs = {"OptionsDialog", "StatsDialog", "FeedbackDialog", "MultipleChoiceDialog"};
        // Buttons and dialog tags pair by index; the tag is also the failure message.
        for (int i = 0; i < buttons.length; i++) {
            Screens.click(root, buttons[i]);
            assertNotNull(dialogs[i], tagged(dialogs[i]));
        }
        Screens.click(root, ViewIds.REMOVE_ADS_BUTTON);
        // A tap alone leaves the product unpurchased; only a completed billing flow would change
        // this.
        assertFalse(activity.getBilling().isPurchased("remove_ads"));

        Screens.click(root, ViewIds.RATE_US_BUTTON);
        assertTrue(opened().startsWith("market://details?id=com.telvevel.movietriviahd"));
        // Gives the rate button's fade a second of looper time to finish before its visibility is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, visibility(ViewIds.RATE_US_BUTTON)); // rated: the button fades out
        Screens.click(root, ViewIds.OUR_APPS_BUTTON);
        assertTrue(opened().startsWith("market://search?q=pub:telvevel"));

        assertEquals("Sister", Screens.text(root, ViewIds.SISTER_APP_BUTTON));
        Screens.click(root, ViewIds.SISTER_APP_BUTTON);
        // The referrer carries a URL-encoded utm source and medium, so "=" and "&" appear as %3D
        // and %26.
        assertTrue(opened().startsWith("market://details?id=" + sister + "&referrer=utm_source%3Dsister_app_btn"
                + "%26utm_medium%3Dcom.telvevel.movietriviahd"));
        // Installing the package and registering a launcher activity for it lets the package
        // manager resolve a launch intent for the sister app.
        shadowOf(activity.getPackageManager()).installPackage(new PackageInfo() {{ packageName = sister; }});
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = sister;
        launcher.activityInfo.name = sister + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(sister), launcher);
        Screens.click(root, ViewIds.SISTER_APP_BUTTON); // installed now: launched
        // toUri shortens the component to "/.Main" because the class name begins with the package
        // name.
        assertTrue(opened().contains("component=" + sister + "/.Main"));
    }

    @Test
    public void sessionShowsGuestOrAccount() {
        start();
        // A fresh session shows the guest view.
        assertEquals(View.VISIBLE, visibility(ViewIds.GUEST_VIEW));
        Pack pack = Game.packs.getPack(1);
        for (Logo logo : pack.getLogos().subList(0, 2)) { // not announced: only USER_UPDATED shows it
            Game.answers.processAnswer(logo, pack, null, logo.getName(), null);
        }
        // Tapping the left main button switches the menu to the account view.
        Screens.click(root, ViewIds.MAIN_BUTTON_LEFT);
        assertEquals(View.GONE, visibility(ViewIds.GUEST_VIEW));
        assertEquals(View.VISIBLE, visibility(ViewIds.ACCOUNT_VIEW));
        assertEquals("Signed-in player", Screens.text(root, ViewIds.USER_NAME));
        // Waits because the stats text updates later; 2/104 confirms the two answers above were
        // counted.
        Screens.waitFor(() -> Screens.text(root, ViewIds.LOGO_STATS_TEXT).equals("Logos solved: 2/104"));
        Screens.click(root, ViewIds.ACCOUNT_BUTTON);
        assertEquals("Signed-in player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tutorialPopupShowsOnceAfterTheFirstSolve() {
        start();
        // Announcing zero solved logos must not show the tip.
        solve(0);
        assertNull(ShadowDialog.getLatestDialog());
        solve(1);
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("[Tip: stuck on a logo? Use a hint, and come back each day for free hints in the Daily Puzzle., OK]",
                Screens.texts(popup.getWindow().getDecorView()).toString());
        popup.dismiss();
        // A further solve after dismissal, and then a fresh activity, still leave one shown dialog
        // in total, so the tip appears only once.
        solve(1);
        start();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void removeAdsHidesItsButtonOnlyOncePaid() {
        start();
        Screens.click(root, ViewIds.REMOVE_ADS_BUTTON);
        // The paid flag is restored in finally, so a failing click cannot leave later tests seeing
        // a paid state.
        Billing.setPaidForTest(true);
        try {
            Screens.click(root, ViewIds.REMOVE_ADS_BUTTON);
        } finally {
            Billing.setPaidForTest(false);
        }
        // Going to the packs and back rebuilds the menu's view, which is where the paid state
        // hides the button.
        Screens.click(root, ViewIds.PLAY_BUTTON);
        activity.onBackPressed();
        assertTrue(current() instanceof MainFragment);
        assertEquals(View.GONE, visibility(ViewIds.REMOVE_ADS_BUTTON));
    }

    @Test
    public void eventsRefreshWhatTheyName() {
        start();
        // Waits for the baseline first, so the later stats update cannot be mistaken for this
        // initial one.
        Screens.waitFor(() -> Screens.text(root, ViewIds.LOGO_STATS_TEXT).equals("Logos solved: 0/104"));
        User.getInstance().addHints(5);
        User.getInstance().useHints(2);
        ShadowLooper.idleMainLooper();
        // 13 follows from a starting balance of 10: 10 + 5 − 2 = 13.
        assertEquals("13", Screens.text(root, ViewIds.HINTS_TEXT));

        Pack pack = Game.packs.getPack(1);
        for (Logo logo : pack.getLogos().subList(0, 3)) {
            Game.answers.processAnswer(logo, pack, null, logo.getName(), null);
        }
        // DAILY_UPDATED refreshes the daily text after three answers in the first pack.
        EventRegistry.post(NetworkEvent.DAILY_UPDATED);
        ShadowLooper.idleMainLooper();
        assertEquals("Solve it and win 3 hints!", Screens.text(root, ViewIds.DAILY_UNLOCK_TEXT));
        User.getInstance().setProfile("Ann", "");
        EventRegistry.post(NetworkEvent.USER_UPDATED);
        // One USER_UPDATED refreshes both the stats and the player name.
        Screens.waitFor(() -> Screens.text(root, ViewIds.LOGO_STATS_TEXT).equals("Logos solved: 3/104"));
        assertEquals("Ann", Screens.text(root, ViewIds.USER_NAME));
    }

    @Test
    public void secondaryAndPromoPlayButtons() {
        Config.secondary_play_flags = 3; // shown, named after secondary_play_type_id
        start();
        assertEquals("Play Characters", Screens.text(root, ViewIds.SECONDARY_PLAY_BUTTON));
        Screens.click(root, ViewIds.SECONDARY_PLAY_BUTTON);
        assertTrue(current() instanceof PlayFragment);
        assertTrue(texts(), texts().contains("Heroes"));

        Config.secondary_play_flags = 5; // shown, named after the default type, which it opens
        // Set before the next start() so the rebuilt menu takes type 2 as its default.
        Game.setTypeId(2);
        start();
        assertEquals("Play Movies", Screens.text(root, ViewIds.SECONDARY_PLAY_BUTTON));
        Screens.click(root, ViewIds.SECONDARY_PLAY_BUTTON);
        assertTrue(texts(), texts().contains("Opening Night"));

        Config.promo_pid = 2; // a promo pack takes the button whatever the secondary flags say
        start();
        assertEquals("Double Feature", Screens.text(root, ViewIds.SECONDARY_PLAY_BUTTON));
        Screens.click(root, ViewIds.SECONDARY_PLAY_BUTTON);
        // The promo button opens the pack directly, so its logos fragment sits inside
        // PlayFragment's child manager.
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("PlayFragment") != null);
        assertNotNull(current().getChildFragmentManager().findFragmentByTag("LogosFragment"));
    }

    @Test
    public void multiplayerUnlockByPackNamesThePack() {
        Config.multiplayer_mode = true;
        Config.multiplayer_unlock_strategy = "pack";
        // With the pack strategy, the lock text names pack 2, the same pack the promo test opens.
        Config.multiplayer_unlock_at = 2;
        start();
        assertEquals("Complete Double Feature to unlock", Screens.text(root, ViewIds.MULTIPLAYER_UNLOCK_TEXT));
    }

    @Test
    public void configLoadOffersTheSaleAfterFirstLaunchAndOneUpdateDialog() {
        Config.sales_enabled = true;
        Config.sale_id = 3;
        Config.update_new_version = 1000;
        start();
        // No sale dialog appears on the first launch.
        assertNull(tagged("PackDialog"));
        Config.load(activity); // a later load: no longer the first launch
        assertNotNull(tagged("PackDialog"));
        // Counts AlertDialogs among all dialogs shown so far, since the update check runs more
        // than once.
        long updateDialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.AlertDialog).count();
        assertEquals(1, updateDialogs); // checked on resume and on each load, shown once
    }
}
