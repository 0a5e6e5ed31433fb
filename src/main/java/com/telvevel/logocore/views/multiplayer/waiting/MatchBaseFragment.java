/*
 * Gives the multiplayer dialogs a named way to set their window animation style on BasicDialog.
 */
package com.telvevel.logocore.views.multiplayer.waiting;

import com.telvevel.logocore.views.dialog.BasicDialog;

/**
 * Base of the multiplayer dialogs: a BasicDialog whose window animations are chosen by style.
 */
public abstract class MatchBaseFragment extends BasicDialog {

    /**
     * The window animation style applied when the dialog starts.
     */
    protected void setWindowAnimationStyle(int styleRes) {
        // Stores the style through BasicDialog.
        setStyleRes(styleRes);
    }
}
