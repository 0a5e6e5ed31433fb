/*
 * Asks the player to confirm using a clue and, on the primary button, passes the clue number to
 * the game controller. The message text has its object placeholder filled from resources.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;

import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.views.logoitem.GameController;

import app.resources.ResourceIds;

public class ClueHintDialog extends GameActionDialog {
    public static final String TAG = ClueHintDialog.class.getSimpleName();
    private int clueNum;

    /**
     * clueNum is kept in the arguments, so it survives recreation. The gameController does not.
     */
    public static ClueHintDialog newInstance(GameController gameController, int clueNum) {
        ClueHintDialog clueHintDialog = new ClueHintDialog();
        clueHintDialog.setGameController(gameController);
        Bundle bundle = new Bundle();
        bundle.putInt("clueNum", clueNum);
        clueHintDialog.setArguments(bundle);
        return clueHintDialog;
    }

    @Override
    public String getMessage() {
        String clue = ResourceHelper.getString(ResourceIds.clueMessage);

        // Replaces every occurrence of the placeholder with the lowercase object word.
        return clue.replace("[object_lower]", ResourceHelper.getString(ResourceIds.objectLower));
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString(ResourceIds.clueTitle);
    }

    @Override
    public void onPrimaryClick() {
        // The controller is set only by newInstance, so without it the click does nothing except
        // dismiss the dialog.
        if(gameController == null) {
            return;
        }

        // The number is read from the arguments at click time rather than trusted from the field.
        this.clueNum = getArguments().getInt("clueNum");
        gameController.useClue(this.clueNum);
    }
}
