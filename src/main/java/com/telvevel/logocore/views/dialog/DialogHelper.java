/*
 * Builds and shows the app's dialogs for the main menu, the packs screen, the game and
 * multiplayer. Each method fills an InfoDialog or a specific dialog with texts from string
 * resources, some with placeholders replaced or with format arguments from Game and User. It then
 * attaches button actions and passes the dialog to show with a tag. show registers the dialog with
 * ModalDialog before showing it and reports whether it was shown, which callers such as
 * shouldShowOfflineModeDialog use to avoid a duplicate.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.views.PackFragment;
import com.telvevel.logocore.views.PacksFragment;
import com.telvevel.logocore.views.logoitem.GameController;
import com.telvevel.movietriviahd.R;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;
import app.resources.billing.Billing;
import app.resources.billing.Products;

/**
 * Shows the app's dialogs. Every dialog goes through show, so ModalDialog knows it.
 */
public class DialogHelper {

    private static boolean show(BasicDialog dialog, FragmentManager manager, String tag) {
        // Tracking comes first, so even a dialog that is never shown is registered; ModalDialog
        // drops it once it is garbage-collected.
        ModalDialog.track(dialog);
        // A null manager returns false without calling showSafely; otherwise the result is
        // whatever showSafely returns.
        return manager != null && dialog.showSafely(manager, tag);
    }

    private static String str(int id) {
        return ResourceHelper.getString(id);
    }

    public static boolean isShown(String tag, FragmentManager manager) {
        // True when any fragment with this tag is attached to the manager, not only a dialog;
        // false for a null manager.
        return manager != null && manager.findFragmentByTag(tag) != null;
    }

    // Main menu

    public static void showPlayDialog(FragmentManager manager) {
        new DailyPlayDialog().show(manager, DailyPlayDialog.TAG);
    }

    /**
     * The pack offer; buying goes through billing, and only a completed purchase shows success.
     */
    public static void showSalePromo(FragmentManager manager) {
        PackDialog dialog = PackDialog.newInstance(null);
        // The listener reads the activity when clicked, so the dialog must be attached then, and
        // the activity must implement Billing.Host or the cast throws.
        dialog.setListener(() -> {
            Billing billing = ((Billing.Host) dialog.getActivity()).getBilling();
            billing.purchase(Products.find("all_packs"), "sale_promo");
            if (billing.isPurchased("all_packs")) {
                show(new SuccessDialog(), manager, "SuccessDialog");
            }
        });
        show(dialog, manager, "PackDialog");
    }

    public static void showLogoutConfirm(FragmentManager manager, ConfirmDialog.Listener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setListener(listener);
        show(dialog, manager, "ConfirmDialog");
    }

    public static void showFeedbackDialog(FragmentManager manager) {
        InfoDialog dialog = InfoDialog.newInstance(str(R.string.dlg_feedback_title), str(R.string.dlg_feedback_message));
        // The contact form opens from the dialog's activity, read at click time while the dialog
        // is still attached.
        dialog.setPrimary(str(R.string.dlg_feedback_button),
                () -> AppUtils.openContactForm(dialog.getActivity(), "Feedback", true));
        dialog.setSecondary(str(R.string.dlg_not_now), null);
        show(dialog, manager, "FeedbackDialog");
    }

    public static void showOptions(FragmentManager manager) {
        InfoDialog dialog = InfoDialog.newInstance(str(R.string.dlg_options_title), str(R.string.dlg_options_message));
        // Both buttons open a further dialog in the same manager; the click action runs before
        // this dialog dismisses.
        dialog.setPrimary(str(ResourceIds.offlineModeMessage),
                () -> show(OfflineModeDialog.newInstance(), manager, OfflineModeDialog.TAG));
        dialog.setSecondary(str(R.string.dlg_options_takedown), () -> showTakedown(manager));
        show(dialog, manager, "OptionsDialog");
    }

    private static void showTakedown(FragmentManager manager) {
        show(new TakedownDialog(), manager, "TakedownDialog");
    }

    public static void showMultipleChoice(FragmentManager manager) {
        // The [pack_object] placeholder is replaced with the string at ResourceIds.packObject.
        String message = str(R.string.dlg_mc_message).replace("[pack_object]", str(ResourceIds.packObject));
        show(InfoDialog.newInstance(str(R.string.label_multiple_choice), message), manager, "MultipleChoiceDialog");
    }

    public static void showStats(FragmentManager manager) {
        List<Pack> packs = Game.packs.getPacksList();
        // Counts completed packs in one pass. Example: 12 packs with 3 completed fill the format
        // as solved logos, total logos, 3, 12, then the user's hints, in that order.
        int completed = 0;
        for (Pack pack : packs) {
            if (pack.isCompleted()) {
                completed++;
            }
        }
        User user = User.getInstance();
        String message = String.format(str(R.string.dlg_stats_message), user.getSpStats().getLogosSolved(),
                Game.packs.getTotalLogoCount(), completed, packs.size(), user.getHints());
        show(InfoDialog.newInstance(str(R.string.dlg_stats_title), message), manager, "StatsDialog");
    }

    // Packs screen

    /**
     * Returns true only when the dialog was shown now.
     */
    public static boolean shouldShowOfflineModeDialog(FragmentManager manager) {
        // Short-circuits: when an OfflineModeDialog is already attached, no second one is built
        // and false is returned.
        return !isShown(OfflineModeDialog.TAG, manager) && show(OfflineModeDialog.newInstance(), manager, OfflineModeDialog.TAG);
    }

    public static void showProgressInfo(FragmentManager manager) {
        // Every count is for the current type id only: completed packs, packs, answers and logos
        // of that type.
        int typeId = Game.getTypeId();
        String message = String.format(str(R.string.dlg_progress_info_message),
                Game.packs.getCompletedPacksCountByType(typeId), Game.packs.getPacksListByType(typeId).size(),
                Game.answers.getTypeAnswersCount(typeId), Game.packs.getTypeLogoCount(typeId));
        show(InfoDialog.newInstance(PacksFragment.getTypeTitle(typeId), message), manager, "ProgressInfoDialog");
    }

    public static void showPerfectScoreDialog(PacksFragment fragment) {
        // Both placeholders are replaced before the message is shown; a placeholder missing from
        // the string is simply left alone.
        String message = str(R.string.dlg_perfect_message)
                .replace("[object_lower]", str(ResourceIds.objectLower))
                .replace("[pack_object]", str(ResourceIds.packObject));
        show(InfoDialog.newInstance(str(R.string.dlg_perfect_title), message), fragment.getChildFragmentManager(), "PerfectScoreDialog");
    }

    public static void showPackRetryDialog(PacksFragment fragment, Pack pack) {
        RetryDialog dialog = new RetryDialog();
        Bundle args = new Bundle();
        // A pack already retaken gets the try-again subtitle.
        args.putBoolean(RetryDialog.tryAgainKey, MCGameData.getPackRetakes(pack.getPid()) >= 1);
        dialog.setArguments(args);
        show(dialog, fragment.getChildFragmentManager(), "RetryDialog");
    }

    // Game

    public static void showInfo(FragmentManager manager) {
        String message = str(R.string.dlg_info_message).replace("[object_lower]", str(ResourceIds.objectLower));
        show(InfoDialog.newInstance(str(R.string.dlg_info_title), message), manager, InfoDialog.TAG);
    }

    public static void showPackComplete(FragmentActivity activity, Pack pack, int score) {
        // A null activity shows nothing.
        if (activity != null) {
            show(PackCompleteDialog.newInstance(pack), activity.getSupportFragmentManager(), "PackCompleteDialog");
        }
    }

    public static void showFullscreenLogo(FragmentManager manager, Logo logo, boolean solved) {
        // An unsolved logo shows no title and the question image; a solved one shows its name and
        // the answer image. Example: an unsolved logo with lid 42 in a scrambled pack passes 42
        // and shows scrambled; once solved it passes -1 and shows plain.
        InfoDialog dialog = InfoDialog.newInstance(solved ? logo.getName() : null, null);
        dialog.setImage(solved ? logo.getAnswerImageUrl() : logo.getImageUrl(), !solved && isScrambled(logo) ? logo.getLid() : -1);
        dialog.setPrimary(str(R.string.dlg_close), null);
        show(dialog, manager, "FullscreenLogoDialog");
    }

    /**
     * The settings GameController scrambles the logo image by.
     */
    private static boolean isScrambled(Logo logo) {
        int tid = Game.getTypeId();
        Pack pack = Game.packs.getPack(logo.getPid());
        // True if any one source says so: the type id listed in Config.scrambled_types, the pack
        // type's own flag, or the logo's pack; a pid with no pack adds nothing.
        return AppUtils.containsType(Config.scrambled_types, tid) || Game.packTypesViewModel.getByTid(tid).isScrambled()
                || (pack != null && pack.isScrambled());
    }

    public static void showImageCredits(FragmentManager manager, ArrayList<Logo.ImageCredit> credits, boolean solved) {
        StringBuilder text = new StringBuilder();
        for (Logo.ImageCredit credit : credits) {
            // The separator goes only between credits, so two credits give the first, a blank
            // line, then the second; no credits give an empty message.
            if (text.length() > 0) {
                text.append("\n\n");
            }
            // Appending the Html.fromHtml result to a StringBuilder keeps only its characters, so
            // links and styling from the markup are dropped.
            text.append(Html.fromHtml(credit.getAttributionText(solved)));
        }
        InfoDialog dialog = InfoDialog.newInstance(str(R.string.dlg_credits_title), text.toString());
        dialog.setSecondary(str(R.string.dlg_options_takedown), () -> showTakedown(manager));
        show(dialog, manager, "ImageCreditsDialog");
    }

    public static void showLeaveDialog(FragmentActivity activity) {
        show(new LeaveDialog(), activity.getSupportFragmentManager(), LeaveDialog.TAG);
    }

    /**
     * Leaves the game: pops the game's back stack entries (LogosFragment or LogoPagerFragment), in
     * whichever manager below this one holds them, so the packs list shows again.
     */
    public static boolean leaveGame(FragmentManager manager) {
        // Index 0 is the oldest entry, so the earliest game entry is found first, and popping it
        // inclusive also pops every entry above it. Example: entries packs, LogosFragment, clue
        // lose the last two.
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
            if ("LogosFragment".equals(entry.getName()) || "LogoPagerFragment".equals(entry.getName())) {
                manager.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return true;
            }
        }
        // If this manager holds no game entry, each added child's manager is searched depth first,
        // and the first success stops the search.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isAdded() && leaveGame(fragment.getChildFragmentManager())) {
                return true;
            }
        }
        // false means no manager in the tree had a game entry and nothing was popped.
        return false;
    }

    public static void showHintCost(GameController controller, int usedCount) {
        // The cost and reveal dialogs go to the controller's child manager, so they are tied to
        // that controller.
        show(HintCostDialog.newInstance(controller, usedCount), controller.getChildFragmentManager(), HintCostDialog.TAG);
    }

    public static void showRevealDialog(GameController controller) {
        show(RevealDialog.newInstance(controller), controller.getChildFragmentManager(), RevealDialog.TAG);
    }

    public static void showClueCost(GameController controller, int clueIndex) {
        show(ClueHintDialog.newInstance(controller, clueIndex), controller.getChildFragmentManager(), ClueHintDialog.TAG);
    }

    public static void showClue(FragmentManager manager, int clueIndex, String clue) {
        show(InfoDialog.newInstance(String.format(str(R.string.dlg_clue_title), clueIndex), clue), manager, "ClueDialog");
    }

    /**
     * After a correct keyboard answer. The daily game shows its own reward dialog instead.
     */
    public static void showLogoDialog(PackFragment packFragment, GameController controller, Logo logo) {
        // Shown in the pack fragment's child manager; the button makes the controller receive
        // scheduleNext(0).
        show(AnswerDialog.newInstance(controller, logo), packFragment.getChildFragmentManager(), "AnswerDialog");
    }

    /**
     * The free-hint offer: its button asks for the rewarded video.
     */
    public static void showGameDialog(FragmentManager manager, GameController controller) {
        InfoDialog dialog = InfoDialog.newInstance(str(R.string.dlg_free_hints_title),
                String.format(str(R.string.dlg_free_hints_message), Config.hints_per_video));
        // The method reference is bound to this controller when the dialog is built, not when it
        // is clicked.
        dialog.setPrimary(str(R.string.dlg_free_hints_button), controller::onRewardRequested);
        dialog.setSecondary(str(R.string.dlg_not_now), null);
        show(dialog, manager, "FreeHintsDialog");
    }

    // Multiplayer

    public static void showInviteSentDialog(FragmentManager manager) {
        show(InfoDialog.newInstance(str(R.string.dlg_invite_sent_title), str(R.string.dlg_invite_sent_message)), manager, "InviteSentDialog");
    }

    public static void showMatchFinished(FragmentManager manager, MatchFinishedObject matchFinished) {
        show(InfoDialog.newInstance(str(R.string.dlg_match_finished_title), str(R.string.dlg_match_finished_message)), manager, "MatchFinishedDialog");
    }

    public static boolean showMessage(FragmentManager manager, String message) {
        // A null title hides the title view; returns whether the dialog was shown.
        return show(InfoDialog.newInstance(null, message), manager, "MessageDialog");
    }

    public static boolean showServerMessage(FragmentManager manager, ServerMessage message) {
        // A null or empty server title falls back to the default title string.
        String title = TextUtils.isEmpty(message.getTitle()) ? str(R.string.dlg_server_message_title) : message.getTitle();
        return show(InfoDialog.newInstance(title, message.getMessage()), manager, "ServerMessageDialog");
    }
}
