package com.telvevel.logocore.views.dialog;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.logocore.views.logoitem.GameController;

import app.resources.ResourceIds;

/**
 * Actually starts at the package line above: confirms revealing the answer, with a message giving
 * the cost and the singular or plural hint word, and on the primary button asks the game
 * controller to reveal the answer.
 */
public class RevealDialog extends GameActionDialog {
    public static final String TAG = RevealDialog.class.getSimpleName();

    public static RevealDialog newInstance(GameController gameController) {
        RevealDialog revealDialog = new RevealDialog();
        revealDialog.setGameController(gameController);
        return revealDialog;
    }

    @Override
    public String getMessage() {
        // A cost of 1 uses the singular word and any other value uses the plural; for example, a
        // cost of 3 produces the text 3 followed by the plural word.
        String nounStr = Config.reveal_cost == 1
                ? ResourceHelper.getString(ResourceIds.hintSingular)
                : ResourceHelper.getString(ResourceIds.hintPlural);

        String message = ResourceHelper.getString(ResourceIds.revealMessage);
        message = message.replace("[hints_amount]", Config.reveal_cost + " " + nounStr);
        return message;
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString(ResourceIds.revealTitle);
    }

    @Override
    public void onPrimaryClick() {
        // Without a controller the click only dismisses the dialog.
        if(gameController == null) {
            return;
        }

        gameController.revealAnswer();
    }

}
