/*
 * Robolectric tests that start MainActivity, open dialogs by tapping views or by showing them from
 * code, then find each dialog's view by its fragment tag with Screens.shown, which returns null
 * once the dialog is gone. They read the dialog's texts, tap its buttons and check the effects on
 * the session, AppPrefs, static Config fields, billing and the analytics log. Tests set static
 * Config fields and the Billing paid flag directly, so a rule from Screens wraps each test and
 * unpaid clears the paid flag after it. A dialog shown from code is added asynchronously, so those
 * tests idle the main looper before looking it up.
 */
package com.telvevel.logocore;

import static com.telvevel.logocore.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.helpers.SessionHelper;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.dialog.ConfirmDialog;
import com.telvevel.logocore.views.dialog.DialogHelper;
import com.telvevel.logocore.views.dialog.ProgressDialog;
import com.telvevel.logocore.views.dialog.RetryDialog;
import com.telvevel.movietriviahd.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;
import app.resources.billing.Billing;

/**
 * The dialogs the main menu, the packs screen and the game open, their texts and their buttons.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DialogsTest {

    /**
     * Wraps every test here, since several tests write static Config fields that later tests would
     * otherwise read.
     */
    @Rule
    public final TestRule config = Screens.keepConfig();

    /**
     * Runs after each test because salePromoBuysOnlyWhenPaid turns the paid flag on, and a later
     * test would then see purchases succeed.
     */
    @After
    public void unpaid() {
        Billing.setPaidForTest(false);
    }

    @Test
    public void helpButtonConfirmsAndLogsOut() {
        MainActivity activity = Screens.start();
        View root = activity.getWindow().getDecorView();
        // Logs in first: the help button only asks to log out when there is a session, as the next
        // assertion confirms.
        Screens.click(root, ViewIds.MAIN_BUTTON_LEFT);
        assertTrue(SessionHelper.isLoggedIn());

        Screens.click(root, ViewIds.HELP_BUTTON);
        View dialog = shown(activity, "ConfirmDialog");
        // Screens.texts gives the dialog's texts in the order listed here, so one assertion covers
        // title, message and both buttons.
        assertEquals(Arrays.asList("Log out", "Do you really want to log out? Your progress stays saved on this device.",
                "Stay", "Log out"), Screens.texts(dialog));
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.ACCOUNT_VIEW).getVisibility()); // not before the confirm
        // The primary button is the one labelled "Log out"; the account view only changes after it
        // is tapped.
        Screens.click(dialog, ResourceIdsPrimary.primaryButton);

        assertFalse(SessionHelper.isLoggedIn());
        assertNull(shown(activity, "ConfirmDialog"));
        // After logout the menu swaps to the guest view, hides the account button and clears the
        // user name to an empty string.
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.GUEST_VIEW).getVisibility());
        assertEquals(View.GONE, root.findViewById(ViewIds.ACCOUNT_BUTTON).getVisibility());
        assertEquals("", Screens.text(root, ViewIds.USER_NAME));
    }

    @Test
    public void offlineModeDialogOnThePacksScreenTogglesAndTellsIt() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, which is what makes Play open
        // OfflineModeDialog on the packs screen.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Screens.start();
        View root = activity.getWindow().getDecorView();
        Screens.click(root, ViewIds.PLAY_BUTTON);

        View dialog = shown(activity, "OfflineModeDialog");
        assertEquals("Download up to 3 packs and play them without a connection.", Screens.text(dialog, ResourceIdsPrimary.messageText));
        assertEquals("Turn offline mode on", Screens.text(dialog, ResourceIdsPrimary.actionButton));
        // The dialog marks itself seen as soon as it appears, before any button is tapped.
        assertTrue(AppPrefs.isOfflineModeDialogSeen());
        // A one-element array, because the anonymous observer can only capture an effectively
        // final local; it counts how often the packs list adapter reports a change.
        int[] refreshes = {0};
        ((ListView) root.findViewById(ResourceIdsPrimary.packsList)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });

        // Each tap flips both the static Config flag and the stored preference, relabels the same
        // button and refreshes the packs list once: two taps give two refreshes.
        Screens.click(dialog, ResourceIdsPrimary.actionButton);
        assertTrue(Config.offline_mode && AppPrefs.isOfflineMode());
        assertEquals("Turn offline mode off", Screens.text(dialog, ResourceIdsPrimary.actionButton));
        assertEquals(1, refreshes[0]);
        Screens.click(dialog, ResourceIdsPrimary.actionButton);
        assertFalse(Config.offline_mode || AppPrefs.isOfflineMode());
        assertEquals("Turn offline mode on", Screens.text(dialog, ResourceIdsPrimary.actionButton));
        assertEquals(2, refreshes[0]);
        // Only the switch to on is logged, so two taps (on, then off) leave exactly one
        // "offline_mode_enabled" entry.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").stream().filter(l -> l.msg.equals("offline_mode_enabled")).count());
    }

    @Test
    public void takedownStartsTheContactFormAndStaysOpen() {
        MainActivity activity = Screens.start();
        Screens.click(activity.getWindow().getDecorView(), ViewIds.OPTIONS_BUTTON);
        // The secondary button of the options dialog is the one that opens TakedownDialog.
        Screens.click(shown(activity, "OptionsDialog"), R.id.dlg_secondary);
        View dialog = shown(activity, "TakedownDialog");
        assertEquals("Is one of these images yours?", Screens.text(dialog, ResourceIdsPrimary.titleText));

        Screens.click(dialog, ResourceIdsPrimary.actionButton);
        // getNextStartedActivity returns the intent the action button started; action and subject
        // are joined so that one assertion checks both.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " Takedown Request", intent.getAction() + " " + intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Starting the contact form does not dismiss the dialog.
        assertTrue(shown(activity, "TakedownDialog").isShown());
    }

    @Test
    public void salePromoBuysOnlyWhenPaid() {
        // With a launch that is not the first, sales on and a sale id set, the main menu shows
        // PackDialog by itself on start.
        Config.isFirstLaunch = false;
        Config.sales_enabled = true;
        Config.sale_id = 5;
        MainActivity activity = Screens.start();
        View dialog = shown(activity, "PackDialog");
        assertEquals(Arrays.asList("Get every pack", "Unlock all packs at once and play them whenever you like.",
                "Unlock all packs", "Not now"), Screens.texts(dialog));

        // Billing is unpaid here, so the purchase fails: the dialog closes, no SuccessDialog
        // follows and pack 3 stays locked.
        Screens.click(dialog, ResourceIdsPrimary.primaryButton);
        assertFalse(activity.getBilling().isPurchased("all_packs"));
        assertNull(shown(activity, "PackDialog"));
        assertNull(shown(activity, "SuccessDialog"));
        assertTrue(Game.packs.getPack(3).isLocked());

        Billing.setPaidForTest(true);
        // Shows the promo again from code; the looper must idle before the fragment transaction
        // has run and the dialog can be found.
        DialogHelper.showSalePromo(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        Screens.click(shown(activity, "PackDialog"), ResourceIdsPrimary.primaryButton);
        assertTrue(activity.getBilling().isPurchased("all_packs"));
        assertEquals(Arrays.asList("Thank you!", "Your purchase is complete. Enjoy!", "Great"), Screens.texts(shown(activity, "SuccessDialog")));
        // Buying "all_packs" unlocks every pack, checked here on packs 3 and 5.
        assertFalse(Game.packs.getPack(3).isLocked());
        assertFalse(Game.packs.getPack(5).isLocked());
    }

    @Test
    public void retryTextFollowsItsArgument() {
        MainActivity activity = Screens.start();
        RetryDialog retry = new RetryDialog();
        Bundle args = new Bundle();
        // Arguments must be set before showing; tryAgainKey set to true is what selects the "Not
        // yet! Try again a little later." message.
        args.putBoolean(RetryDialog.tryAgainKey, true);
        retry.setArguments(args);
        retry.showSafely(activity.getSupportFragmentManager(), "RetryDialog");
        ShadowLooper.idleMainLooper();
        View dialog = shown(activity, "RetryDialog");
        assertEquals("Not yet! Try again a little later.", Screens.text(dialog, ResourceIdsPrimary.messageText));
        Screens.click(dialog, ResourceIdsPrimary.actionButton);
        assertNull(shown(activity, "RetryDialog"));
    }

    @Test
    public void progressDialogShowsPercentUntilThePackIsLoaded() {
        MainActivity activity = Screens.start();
        Pack pack = Game.packs.getPacksList().get(0);
        ProgressDialog progress = ProgressDialog.newInstance(pack.getLogosCount(), 0);
        assertTrue(progress.showSafely(activity.getSupportFragmentManager(), "ProgressDialog"));
        ShadowLooper.idleMainLooper();
        View dialog = shown(activity, "ProgressDialog");
        assertEquals("Loading the pack…", Screens.text(dialog, ResourceIdsPrimary.progressTitle));
        TextView percent = dialog.findViewById(ResourceIdsPrimary.progressPercent);
        // Progress is counted in logos: 3 giving "75%" means the first pack holds 4 logos, and the
        // later -1 leaves the text at 75%.
        progress.setProgressValue(3);
        progress.setProgressValue(-1);
        assertEquals("75%", percent.getText().toString());

        // The loader drives the same dialog; the test waits for it to be dismissed, and its last
        // text is "100%" because the percent view keeps its final value.
        activity.getPackLoader().load(pack, null, null, progress);
        Screens.waitFor(() -> shown(activity, "ProgressDialog") == null);
        assertEquals("100%", percent.getText().toString());
    }

    @Test
    public void showSafelyFailsOnceStateIsSaved() {
        // setup() creates, starts and resumes the activity, so its fragment manager can show
        // dialogs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        assertTrue(new ConfirmDialog().showSafely(null, "ConfirmDialog"));
        // Pausing and stopping saves the activity state, after which a fragment transaction would
        // no longer be allowed.
        controller.pause().stop();

        // showSafely reports the failure with false rather than throwing, and it queues nothing
        // for a later resume.
        assertFalse(new ConfirmDialog().showSafely(manager, "ConfirmDialog"));
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        assertNull(manager.findFragmentByTag("ConfirmDialog")); // nothing is shown later either
    }
}
