/*
 * Builds the dialog shown after a solved logo: a fixed title, the logo's name as the message, its
 * answer picture as the image, and one button that moves the game on.
 */
package com.telvevel.logocore.views.dialog;

import android.os.Bundle;

import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.ResourceHelper;
import com.telvevel.movietriviahd.R;

/**
 * Shows the answer after a correct keyboard answer. Its button moves the game on.
 */
public class AnswerDialog extends InfoDialog {

    public interface Listener {
        /**
         * Shows the solved view and moves on after the wait; the dialog passes 0.
         */
        void scheduleNext(long waitTime);
    }

    public static AnswerDialog newInstance(Listener listener, Logo logo) {
        AnswerDialog dialog = new AnswerDialog();
        Bundle args = messageArgs(ResourceHelper.getString(R.string.dlg_answer_title), logo.getName());
        // Only the button closes it, so the game always moves on.
        args.putBoolean("dismissible", false);
        dialog.setArguments(args);
        // A scrambleLid of -1 leaves the answer picture unscrambled.
        dialog.setImage(logo.getAnswerImageUrl(), -1);
        // The wait of 0 asks the listener to move on at once; the click runs this before the
        // dialog dismisses itself.
        dialog.setPrimary(ResourceHelper.getString(R.string.label_next), () -> listener.scheduleNext(0));
        return dialog;
    }
}
