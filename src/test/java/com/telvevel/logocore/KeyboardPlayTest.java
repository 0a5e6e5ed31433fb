/*
 * Robolectric tests that play the first pack's logos with the on-screen keyboard and check
 * answers, hints, reveals, clues, sharing, navigation and the solved view. open walks from the
 * main menu through Play, the packs list and the logos grid to one logo; page waits until that
 * logo's GameController is bound and stores it in the game field, which tap, type and the dialog
 * helpers then act on, so open must come first. Each kind of dialog is looked up in its own
 * fragment manager: cost dialogs in the controller's child manager, AnswerDialog under
 * packFragment, LeaveDialog in the activity and ClueDialog in the controller's fragment manager.
 * Tests change static User, GameData, Config and pref state before open so the screen reads it.
 */
package com.telvevel.logocore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.helpers.ImageScrambler;
import com.telvevel.logocore.helpers.KeyboardHelper;
import com.telvevel.logocore.helpers.SessionHelper;
import com.telvevel.logocore.helpers.StatusNotifier;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.sync.GameData;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.Links;
import com.telvevel.logocore.utils.ShareUtils;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.WikiActivity;
import com.telvevel.logocore.views.dialog.ClueHintDialog;
import com.telvevel.logocore.views.dialog.HintCostDialog;
import com.telvevel.logocore.views.dialog.LeaveDialog;
import com.telvevel.logocore.views.dialog.RevealDialog;
import com.telvevel.logocore.views.logoitem.GameController;
import com.telvevel.movietriviahd.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import app.resources.ClueIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StatusIds;
import app.resources.ViewIds;

/** Keyboard play on the first pack's logos, from the main menu. The user starts with 10 hints. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeyboardPlayTest {

    /**
     * Wraps every test, since tests write static Config fields such as scrambled_types and the
     * interstitial settings.
     */
    @Rule
    public final TestRule config = Screens.keepConfig();
    /**
     * Shared state set by open and updated by page; every helper below reads it.
     */
    private MainActivity activity;
    private View root;
    private GameController game;

    /**
     * The logo at index in the first pack listed for the current type id, which the tests compare
     * against the logo the screen shows.
     */
    private static Logo logo(int index) {
        return Game.packs.getPacksListByType(Game.getTypeId()).get(0).getLogos().get(index);
    }

    /** Main menu, Play, the first pack, then its logo at index. */
    private void open(int index) {
        activity = Screens.start();
        root = activity.getWindow().getDecorView();
        Screens.click(root, ViewIds.PLAY_BUTTON);
        AdapterView<?> packs = root.findViewById(ResourceIdsPrimary.packsList);
        // Each step waits because the lists fill asynchronously after the tap that opened them.
        Screens.waitFor(() -> packs.getChildCount() > 0); // packsList is there once Play is tapped
        packs.performItemClick(packs.getChildAt(0), 0, 0);
        Screens.waitFor(() -> root.findViewById(R.id.screen_logos_grid) != null);
        AdapterView<?> grid = root.findViewById(R.id.screen_logos_grid);
        // getChildAt counts laid-out children, so index must be among the grid items that are
        // already on screen.
        Screens.waitFor(() -> grid.getChildCount() > index);
        grid.performItemClick(grid.getChildAt(index), index, 0);
        page(index);
    }

    private GameController page(int index) { // waits until that unsolved logo is in play
        // Looks the holder up again on every poll, because the pager and its holders appear only
        // after the grid click has been handled.
        Screens.waitFor(() -> {
            RecyclerView pages = root.findViewById(R.id.screen_pack_pages);
            game = pages == null ? null : (GameController) pages.findViewHolderForAdapterPosition(index);
            // keyboardHelper is still null until the logo is ready for input, so this waits for a
            // page that can be typed on.
            return game != null && game.keyboardHelper != null;
        });
        return game;
    }

    /** Taps the keys of the letters of text, in order. */
    private void type(String text) {
        KeyboardHelper keys = game.keyboardHelper;
        // For each letter it clicks the first key with that letter that is still unused; for "AB"
        // that is the first free A and then the first free B. Uppercasing matches the key letters,
        // and a character with no key, such as a space, is skipped.
        for (char c : text.toUpperCase().toCharArray()) {
            for (int i = 0; i < keys.getKeyCount(); i++) {
                if (!keys.getKey(i).isUsed() && keys.getKey(i).getLetter() == c) {
                    keys.getKey(i).getView().performClick();
                    break;
                }
            }
        }
        // Idles the looper so the answer check that follows the last key has run before the test
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private void tap(int id) {
        // Clicks inside the current page only, so a tap always reaches the logo that page last
        // waited for.
        Screens.click(game.rootView, id);
    }

    private static DialogFragment dialog(FragmentManager manager, String tag) {
        // findFragmentByTag returns null when nothing is shown under the tag, and the cast keeps
        // that null, which the tests rely on in assertNull.
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    private static View view(DialogFragment dialog) {
        // The dialog must be showing; otherwise getDialog returns null and this throws.
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** The HintCostDialog, RevealDialog or ClueHintDialog shown under its tag. */
    private DialogFragment costDialog(String tag) {
        // Cost dialogs are children of the GameController, not of the activity.
        return dialog(game.getChildFragmentManager(), tag);
    }

    private String costMessage(String tag) {
        return Screens.text(view(costDialog(tag)), ResourceIdsPrimary.messageText);
    }

    private void primary(DialogFragment dialog) {
        Screens.click(view(dialog), ResourceIdsPrimary.primaryButton);
    }

    private String clueShown() {
        DialogFragment clue = dialog(game.getFragmentManager(), "ClueDialog");
        // Reads the clue text, then closes the dialog with its primary button so that a later clue
        // can be shown under the same tag.
        String text = Screens.text(view(clue), R.id.dlg_message);
        Screens.click(view(clue), R.id.dlg_primary);
        return text;
    }

    private static SoundPool sounds() throws Exception {
        // The SoundPool is a private field of the StatusNotifier singleton; reflection gets it so
        // that its shadow can report which sounds were played.
        Field pool = StatusNotifier.class.getDeclaredField("pool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(StatusNotifier.getInstance());
    }

    @Test
    public void typingTheAnswerSolvesSavesAndMovesOn() throws Exception {
        open(0);
        assertEquals(Game.cat_types.getNameById(logo(0).getCid()), Screens.text(game.rootView, ResourceIdsPrimary.categoryText));
        // Clears the record so that only sounds played by this test's typing are checked.
        Shadows.shadowOf(sounds()).clearPlayed();
        type(logo(0).getName());
        // The answer dialog is a child of the pack fragment, not of the GameController.
        DialogFragment answer = dialog(game.packFragment.getChildFragmentManager(), "AnswerDialog");
        assertTrue(Shadows.shadowOf(sounds()).wasResourcePlayed(StatusIds.correct));
        Screens.click(view(answer), R.id.dlg_primary);
        // Closing the answer dialog saves the solve in the keyboard game data and the user's
        // stats, then the pager moves on to logo 1.
        assertTrue(AppPrefs.getKbGameData().isSolved(logo(0).getLid()));
        assertEquals(1, AppPrefs.getSavedUser().getSpStats().getLogosSolved());
        assertEquals(logo(1), page(1).logo);

        // Going back shows logo 0 solved: its wiki container is visible and its text begins with
        // the logo's wiki text.
        tap(ResourceIdsPrimary.previousButton);
        View solved = ((RecyclerView) root.findViewById(R.id.screen_pack_pages)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(solved.findViewById(ResourceIdsPrimary.wikiContainer).isShown());
        assertTrue(Screens.text(solved, ResourceIdsPrimary.wikiText).startsWith(logo(0).getWiki()));
        Screens.click(solved, ResourceIdsPrimary.wikiLink);
        Intent wiki = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WikiActivity.class.getName(), wiki.getComponent().getClassName());
        assertEquals(logo(0).getLink(), wiki.getStringExtra("link"));
        // The login button on the solved page starts a session directly.
        Screens.click(solved, ResourceIdsPrimary.loginButton);
        assertTrue(SessionHelper.isLoggedIn());
    }

    @Test
    public void aSolveShowsNoInterstitialForTheAdServiceHasNone() {
        // Interstitials on solve with an interval of 0 means any solve qualifies, yet the count
        // stays 0.
        Config.interstitial_ad_logo_solve_enabled = true;
        Config.interstitial_ad_interval = 0;
        open(0);
        type(logo(0).getName());
        Screens.click(view(dialog(game.packFragment.getChildFragmentManager(), "AnswerDialog")), R.id.dlg_primary);
        page(1);
        assertEquals(0, activity.getAds().getInterstitialShowCount());
        assertTrue(activity.getRateUs().canShow()); // the solve counts towards a rating instead
    }

    @Test
    public void aWrongAnswerIsRefused() throws Exception {
        open(0);
        Shadows.shadowOf(sounds()).clearPlayed();
        // The last keys, typed backwards, fill the 14 slots with a wrong answer.
        for (int i = game.keyboardHelper.getKeyCount() - 1; i >= game.keyboardHelper.getKeyCount() - 14; i--) {
            game.keyboardHelper.getKey(i).getView().performClick();
        }
        // A refusal leaves the logo unsolved, opens no AnswerDialog, starts an animation on the
        // logo image and plays the wrong sound.
        assertFalse(logo(0).isSolved());
        assertNull(dialog(game.packFragment.getChildFragmentManager(), "AnswerDialog"));
        assertTrue(game.logoImage.getAnimation() != null);
        assertTrue(Shadows.shadowOf(sounds()).wasResourcePlayed(StatusIds.wrong));
    }

    @Test
    public void theFirstTwoHintsAskTheirCostThenSpendHints() {
        open(0);
        tap(ResourceIdsPrimary.nextHint);
        assertTrue(costDialog(HintCostDialog.TAG) instanceof HintCostDialog);
        primary(costDialog(HintCostDialog.TAG));
        // The user starts with 10 hints, and the first hint is charged Config.first_hint_cost
        // after its cost is confirmed.
        assertEquals(10 - Config.first_hint_cost, User.getInstance().getHints());
        assertEquals(1, KBGameData.getLogoHints(logo(0)));
        int used = 0;
        // Counts keys marked used, which are the letters the hint has placed.
        for (int i = 0; i < game.keyboardHelper.getKeyCount(); i++) {
            used += game.keyboardHelper.getKey(i).isUsed() ? 1 : 0;
        }
        assertEquals(2, used); // "S_______ H_____"

        tap(ResourceIdsPrimary.nextHint);
        // The second hint's cost dialog names Config.second_hint_cost.
        assertTrue(costMessage(HintCostDialog.TAG).contains("" + Config.second_hint_cost));
        primary(costDialog(HintCostDialog.TAG));
        tap(ResourceIdsPrimary.nextButton);
        page(1);
        tap(ResourceIdsPrimary.nextHint); // the third does not ask
        assertNull(costDialog(HintCostDialog.TAG));
        assertEquals(1, KBGameData.getLogoHints(logo(1)));
        // Logo 1's first hint is charged first_hint_cost without a dialog, so the total is 10
        // minus twice the first cost minus the second cost.
        assertEquals(10 - 2 * Config.first_hint_cost - Config.second_hint_cost, User.getInstance().getHints());
    }

    @Test
    public void revealSolvesTheLogoForItsWholeCost() {
        // Logo 0 already has 2 hints, and the user is left one hint short of reveal_cost.
        GameData.getInstance().getKBGameData().setLogoHints(logo(0).getLid(), 2);
        User.getInstance().useHints(User.getInstance().getHints() - Config.reveal_cost + 1);
        open(0);
        tap(ResourceIdsPrimary.revealHint); // one hint short: no reveal
        assertNull(costDialog(RevealDialog.TAG));
        // With too few hints, reveal opens the activity's LeaveDialog instead; its secondary
        // button closes it and stays on the logo.
        Screens.click(view(dialog(activity.getSupportFragmentManager(), LeaveDialog.TAG)), ResourceIdsPrimary.secondaryButton);
        // Now the user holds exactly reveal_cost hints; the reveal takes all of them, leaving 0
        // even though logo 0 already had 2 hints.
        User.getInstance().addHints(1);
        tap(ResourceIdsPrimary.revealHint);
        assertTrue(costDialog(RevealDialog.TAG) instanceof RevealDialog);
        assertTrue(costMessage(RevealDialog.TAG).contains("4 hints"));
        primary(costDialog(RevealDialog.TAG));
        assertTrue(logo(0).isSolved());
        assertEquals(0, User.getInstance().getHints());
    }

    @Test
    public void aClueShowsItsText() {
        open(0);
        tap(ResourceIdsPrimary.clue1Button);
        assertTrue(costDialog(ClueHintDialog.TAG) instanceof ClueHintDialog);
        primary(costDialog(ClueHintDialog.TAG));
        assertEquals(logo(0).getClue1(), clueShown());
        // The paid clue costs one of the 10 starting hints.
        assertEquals(9, User.getInstance().getHints());
        ImageButton clue1 = game.rootView.findViewById(ResourceIdsPrimary.clue1Button);
        // Once used, the clue button's image comes from the clue1Used resource.
        assertEquals(ClueIds.clue1Used, Shadows.shadowOf(clue1.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leaveDialogWhenHintsCannotBePaid() {
        // Spends every hint so that no hint can be paid for.
        User.getInstance().useHints(User.getInstance().getHints());
        open(0);
        tap(ResourceIdsPrimary.nextHint);
        DialogFragment leave = dialog(activity.getSupportFragmentManager(), LeaveDialog.TAG);
        assertEquals("You have no hints left for this logo. Leave it for now and earn more hints?",
                Screens.text(view(leave), ResourceIdsPrimary.messageText));
        // The primary button leaves the pack pages and returns to the packs list, which the wait
        // below checks.
        primary(leave);
        Screens.waitFor(() -> root.findViewById(R.id.screen_pack_pages) == null
                && root.findViewById(ResourceIdsPrimary.packsList) != null);
    }

    @Test
    public void shareButtonsStartTheirIntents() {
        open(0);
        tap(ResourceIdsPrimary.shareFbButton);
        // The Facebook share starts a wrapper intent; the share text is in the intent carried in
        // its EXTRA_INTENT.
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ShareUtils.buildShareText(logo(0)), share.getStringExtra(Intent.EXTRA_TEXT));
        tap(ResourceIdsPrimary.shareTwitterButton);
        Intent tweet = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        // The Twitter share is a direct ACTION_SEND whose text ends with the logo's link,
        // Links.baseUrl followed by its lid.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).endsWith(Links.baseUrl + logo(0).getLid()));
    }

    @Test
    public void nextAndPreviousMoveBetweenLogos() {
        open(1);
        tap(ResourceIdsPrimary.nextButton);
        assertEquals(logo(2), page(2).logo);
        assertEquals(logo(2).getQuestion(), Screens.text(game.rootView, ResourceIdsPrimary.questionText));
        View lastKey = game.keyboardHelper.getKey(game.keyboardHelper.getKeyCount() - 1).getView();
        Rect seen = new Rect();
        lastKey.getGlobalVisibleRect(seen); // the keyboard is shrunk to fit: its last row is seen whole
        // Compares the visible height with the key's height scaled by its grandparent's scaleY,
        // truncated to an int as getGlobalVisibleRect gives whole pixels.
        assertTrue(seen.height() >= (int) (lastKey.getHeight() * ((View) lastKey.getParent().getParent()).getScaleY()));
        tap(ResourceIdsPrimary.previousButton);
        assertEquals(logo(1), page(1).logo);
    }

    // Rules and branches

    @Test
    public void aUsedClueShowsAgainFreeAndOnlyTheFirstTwoCluesAsk() {
        // Logo 0 has already used its first clue, and one clue has been used in total.
        GameData.getInstance().getKBGameData().setLogoClues(logo(0).getLid(), 1);
        Game.pref_editor.putInt("clues_used_count", 1).apply();
        open(0);
        // A clue already used on this logo reopens free and without a dialog.
        tap(ResourceIdsPrimary.clue1Button);
        assertNull(costDialog(ClueHintDialog.TAG));
        assertEquals(logo(0).getClue1(), clueShown());
        tap(ResourceIdsPrimary.clue2Button);
        // The second clue used overall still asks for its cost.
        primary(costDialog(ClueHintDialog.TAG));
        assertEquals(logo(0).getClue2(), clueShown());
        tap(ResourceIdsPrimary.nextButton);
        page(1);
        // The third clue overall asks no more but is still paid: two paid clues take the 10 hints
        // to 8.
        tap(ResourceIdsPrimary.clue1Button);
        assertNull(costDialog(ClueHintDialog.TAG));
        assertEquals(logo(1).getClue1(), clueShown());
        assertEquals(8, User.getInstance().getHints());
    }

    @Test
    public void solvingTheLastLogoKeepsItsSolvedViewWithThePercentile() {
        // Logo 3 is the last one tested; after its solve the page keeps its solved layout instead
        // of moving on.
        open(3);
        type(logo(3).getName());
        Screens.click(view(dialog(game.packFragment.getChildFragmentManager(), "AnswerDialog")), R.id.dlg_primary);
        assertEquals(View.VISIBLE, game.rootView.findViewById(ResourceIdsPrimary.solvedLayout).getVisibility());
        // One solve is above 2 of the type's 16 players.
        assertTrue(Screens.text(game.rootView, ResourceIdsPrimary.percentileText).contains("12.50%"));
    }

    @Test
    public void aScrambledTypeShowsTheLogoScrambledUntilSolved() {
        // Marks the current type as scrambled, so its unsolved logos are drawn scrambled.
        Config.scrambled_types = new int[]{Game.getTypeId()};
        open(0);
        // Waits for the bitmap, since the image is set after the page is bound.
        Screens.waitFor(() -> game.logoImage.getDrawable() instanceof BitmapDrawable);
        Bitmap scrambled = ((BitmapDrawable) game.logoImage.getDrawable()).getBitmap();
        type(logo(0).getName());
        // The solve replaces the bitmap with a new object, so a reference comparison shows the
        // change.
        Screens.waitFor(() -> ((BitmapDrawable) game.logoImage.getDrawable()).getBitmap() != scrambled);
        Bitmap plain = ((BitmapDrawable) game.logoImage.getDrawable()).getBitmap();
        assertFalse(plain.sameAs(scrambled));
        // Scrambling the plain image with the logo's lid gives exactly the bitmap first shown, so
        // the scramble is fixed for each lid.
        assertTrue(ImageScrambler.scramble(plain, logo(0).getLid()).sameAs(scrambled));
    }
}
