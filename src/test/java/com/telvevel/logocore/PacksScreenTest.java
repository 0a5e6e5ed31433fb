/*
 * Drives MainActivity through Robolectric from its play button to the packs screen, then checks
 * what that screen shows and where its taps lead. Each test calls openPlay, or calls Screens.start
 * and then play when it must seed game data before the list is built, so activity and root are set
 * before any helper reads them. Nested fragments are reached through PlayFragment's child manager.
 * Every tap is followed by idling the main looper, so the resulting transactions have run before
 * the assertions.
 */
package com.telvevel.logocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.movietriviahd.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

/**
 * The packs screen from MainActivity's play button, on the shipped catalog (type 1: two open packs, one locked).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PacksScreenTest {

    /**
     * Several tests flip Config switches such as kb_sequence_flow; this rule puts them back after
     * each test, otherwise the change would leak into later tests in the same JVM.
     */
    @Rule
    public final TestRule config = Screens.keepConfig();
    /**
     * Set by openPlay or Screens.start; every helper below reads it, so none may run before that.
     */
    private MainActivity activity;
    /**
     * The window's decor view, taken in play, so that findViewById reaches views in every fragment
     * and in the drawer.
     */
    private View root;

    private void openPlay() {
        activity = Screens.start();
        play();
    }

    /**
     * Kept apart from openPlay so a test can seed GameData between starting the activity and
     * opening the packs screen. The wait requires PacksFragment to be resumed, not merely found by
     * tag.
     */
    private void play() {
        root = activity.getWindow().getDecorView();
        Screens.click(root, ViewIds.PLAY_BUTTON);
        Screens.waitFor(() -> child("PacksFragment") != null && child("PacksFragment").isResumed());
    }

    /**
     * Gives null both when PlayFragment is absent and when no child has the tag, so callers can
     * poll it before the screen exists.
     */
    private Fragment child(String tag) {
        Fragment play = activity.getSupportFragmentManager().findFragmentByTag("PlayFragment");
        return play == null ? null : play.getChildFragmentManager().findFragmentByTag(tag);
    }

    private void tapRow(int listId, int position) {
        AdapterView<?> list = root.findViewById(listId);
        // The position also serves as the child index and the row id, which only lines up for rows
        // laid out from the top of the list; getChildAt gives null for a row not laid out.
        list.performItemClick(list.getChildAt(position), position, position);
        // Runs what the click posted, so the next fragment or toast exists when the caller checks.
        ShadowLooper.idleMainLooper();
    }

    private List<String> texts() {
        // Only the packs list subtree is read, so texts elsewhere on the screen never enter the
        // order checks.
        return Screens.texts(root.findViewById(ResourceIdsPrimary.packsList));
    }

    /** Draws frames for a second: the drawer slides only while drawn, and no window draws here. */
    private void settle() {
        // The bitmap takes the decor view's size, so root must already be laid out: a zero width
        // or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms is about 0.96 s of looper time, with one draw per step.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /**
     * Advances the looper clock, which runs delayed posts such as the tooltip and the refilled
     * list.
     */
    private void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    // What the screen does

    @Test
    public void listShowsThePacksOfTheType() {
        openPlay();
        assertEquals("Logos: Movies", Screens.text(root, R.id.screen_header_title));
        assertEquals("Movies", Screens.text(root, ResourceIdsPrimary.subheaderTitle));
        // 0/3 is the completed count over the three packs of type 1.
        assertEquals("0/3", Screens.text(root, ResourceIdsPrimary.completedCount));
        List<String> texts = texts();
        // Index 0 pins the first pack as the list's first text; the relative check orders the
        // other two without fixing what lies between them.
        assertEquals(texts.toString(), 0, texts.indexOf("Opening Night"));
        assertTrue(texts.toString(), texts.indexOf("Double Feature") < texts.indexOf("Director's Cut"));
        // The trailing row that moreSoonRowFollowsTheSetting turns off.
        assertEquals("More coming soon", texts.get(texts.size() - 1));

        Screens.click(root, ResourceIdsPrimary.progressContainer);
        // The dialog sits in PacksFragment's own child manager, not the activity's.
        assertNotNull(child("PacksFragment").getChildFragmentManager().findFragmentByTag("ProgressInfoDialog"));
    }

    @Test
    public void drawerSwitchesTheType() {
        openPlay();
        DrawerLayout drawer = root.findViewById(ResourceIdsPrimary.drawerLayout);
        Screens.click(root, ResourceIdsPrimary.drawerButton);
        // Without the drawn frames the drawer never finishes sliding, and isDrawerOpen stays
        // false.
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Row 1 of the type list is expected to switch to type id 2.
        tapRow(ResourceIdsPrimary.typeList, 1);
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(2, Game.getTypeId());
        assertEquals("Logos: Characters", Screens.text(root, R.id.screen_header_title));
        assertEquals("0/2", Screens.text(root, ResourceIdsPrimary.subheaderSubtitle));
        // The new type's packs are read only after three seconds of looper time.
        idle(3);
        assertEquals(0, texts().indexOf("Heroes"));
        assertEquals(1, ((ListView) root.findViewById(ResourceIdsPrimary.typeList)).getCheckedItemPosition());
    }

    @Test
    public void lockedPackShowsToast() {
        openPlay();
        // Row 2 is the locked pack: the tap must only toast and must open no logos screen.
        tapRow(ResourceIdsPrimary.packsList, 2);
        assertEquals("Solve 6 more Logos to unlock this pack.", ShadowToast.getTextOfLatestToast());
        assertNull(child("LogosFragment"));
    }

    @Test
    public void openingPackReachesItsLogos() {
        openPlay();
        ListView list = root.findViewById(ResourceIdsPrimary.packsList);
        // Clicked without tapRow's idle, and the pending transactions are forced at once, so
        // ProgressDialog is found while it is still up.
        list.performItemClick(list.getChildAt(1), 1, 1);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        // The view is kept before the wait, because the dialog may be gone once the logos screen
        // is up; its last text must then read 100%.
        View progress = fm.findFragmentByTag("ProgressDialog").getView();
        Screens.waitFor(() -> child("LogosFragment") != null);
        assertEquals("100%", Screens.text(progress, ResourceIdsPrimary.progressPercent));
        assertEquals("Double Feature", Screens.text(root, R.id.screen_logos_title));

        tapRow(R.id.screen_logos_grid, 2);
        Screens.waitFor(() -> child("LogoPagerFragment") != null);
        // The pager's start index matches the tapped grid cell.
        assertEquals(2, child("LogoPagerFragment").getArguments().getInt("startIndex"));
    }

    // Rules and branches

    @Test
    public void sequenceFlowOpensThePagerAtTheNextLogo() {
        Config.kb_sequence_flow = true;
        openPlay();
        // With logo 101 marked solved, the tap on pack 0 is expected to open the pager at index 1
        // rather than at the start.
        GameData.getInstance().getKBGameData().setSolved(101);
        tapRow(ResourceIdsPrimary.packsList, 0);
        Screens.waitFor(() -> child("LogoPagerFragment") != null);
        assertEquals(1, child("LogoPagerFragment").getArguments().getInt("startIndex"));
    }

    @Test
    public void multipleChoiceShowsPercentAndResumesTheAttempt() {
        Config.multiple_choice_mode = true;
        activity = Screens.start();
        // Seeded after the activity starts but before play, so the packs screen is built with this
        // attempt in place.
        MCPackData data = MCPackData.create(1);
        data.getCurrentAttempt().addAnswer(101, true);
        GameData.getInstance().getMCGameData().getPackDataList().add(data);
        play();
        // One right answer shows 8.33%, that is 1 of 12 (1 / 12 = 0.0833).
        assertEquals("8.33% solved", Screens.text(root, ResourceIdsPrimary.subheaderSubtitle));

        tapRow(ResourceIdsPrimary.packsList, 0);
        Screens.waitFor(() -> child("LogoPagerFragment") != null);
        // The attempt resumes at index 1, after its one answer.
        assertEquals(1, child("LogoPagerFragment").getArguments().getInt("startIndex"));
    }

    @Test
    public void openedPackIsSelectedOnReturn() {
        openPlay();
        tapRow(ResourceIdsPrimary.packsList, 1);
        Screens.waitFor(() -> child("LogosFragment") != null);
        activity.onBackPressed();
        Screens.waitFor(() -> child("LogosFragment") == null);
        // The last opened pack is stored per type: type 1 holds position 1.
        assertEquals(1, AppPrefs.getLastPackOpened(1));
        assertEquals(1, ((ListView) root.findViewById(ResourceIdsPrimary.packsList)).getSelectedItemPosition());
    }

    @Test
    public void moreSoonRowFollowsTheSetting() {
        Config.packs_more_soon_message_enabled = false;
        openPlay();
        assertFalse(texts().contains("More coming soon"));
        // getCount counts adapter rows, not views, so 3 means only the packs remain with the row
        // switched off.
        assertEquals(3, ((ListView) root.findViewById(ResourceIdsPrimary.packsList)).getCount());
    }

    @Test
    public void tooltipShowsOnceUntilDismissed() {
        openPlay();
        ViewGroup tooltips = root.findViewById(ResourceIdsPrimary.toolTipLayout);
        // The tooltip appears only after a delay, hence the three seconds of looper time before
        // counting.
        idle(3);
        assertEquals(1, tooltips.getChildCount());

        // Tapping the tooltip must open the drawer, remove the tooltip and clear the preference,
        // so it is not shown again.
        tooltips.getChildAt(0).performClick();
        settle();
        assertTrue(((DrawerLayout) root.findViewById(ResourceIdsPrimary.drawerLayout)).isDrawerOpen(Gravity.START));
        assertEquals(0, tooltips.getChildCount());
        assertFalse(AppPrefs.shouldShowPackTypesTooltip());
    }
}
