/*
 * Asks the player to confirm buying a hint, with a message and cost that depend on how many hints
 * were already used. The primary button may record that the dialog was shown and then advances the
 * hint through the game controller.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.utils.AppPrefs;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.views.logoitem.GameController;

import app.resources.ResourceIds;

public class HintCostDialog extends GameActionDialog {
    public static final String TAG = HintCostDialog.class.getSimpleName();
    private int usedCount;

    public static HintCostDialog newInstance(GameController gameController, int usedCount) {
        HintCostDialog hintCostDialog = new HintCostDialog();
        hintCostDialog.setGameController(gameController);
        Bundle bundle = new Bundle();
        bundle.putInt("usedCount", usedCount);
        hintCostDialog.setArguments(bundle);
        return hintCostDialog;
    }

    @Override
    public String getMessage() {
        String message;
        // Sets usedCount as a side effect; onPrimaryClick depends on it, so getMessage must run
        // before a click, which happens when the dialog's view is built. With usedCount 0 the
        // first-hint text and first_hint_cost are used, and with any other value, for example 1 or
        // 3, the second-hint text and second_hint_cost are used.
        usedCount = getArguments().getInt("usedCount");
        if (usedCount == 0) {
            message = ResourceHelper.getString(ResourceIds.firstHintMessage);
            message = message.replace("[hints_amount]", "" + Config.first_hint_cost);
        } else {
            message = ResourceHelper.getString(ResourceIds.secondHintMessage);
            message = message.replace("[hints_amount]", "" + Config.second_hint_cost);
        }

        return message;
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString(ResourceIds.hintTitle);
    }

    @Override
    public void onPrimaryClick() {
        if(gameController == null) {
            return;
        }
        // Only counts 0 and 1 record a shown flag; higher counts still advance the hint but mark
        // nothing.
        if (Config.multiple_choice_mode) {
            if (usedCount == 0)
                AppPrefs.markFirstHintDialogShown();
            else if (usedCount == 1)
                AppPrefs.markSecondHintDialogShown();
        }

        gameController.advanceHint();
    }
}
