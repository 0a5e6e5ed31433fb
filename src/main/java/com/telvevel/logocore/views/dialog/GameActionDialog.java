/*
 * Base for two-button dialogs holding the GameController they act on; the holder sets it after
 * creating the dialog, before any click.
 */
package com.telvevel.logocore.views.dialog;

import com.telvevel.logocore.views.logoitem.GameController;

/**
 * Two-button dialog that acts on the logo being played. The controller is a plain field and does
 * not survive recreation; without it the primary click only dismisses.
 */
public abstract class GameActionDialog extends ActionDialog {

    GameController gameController;

    public void setGameController(GameController gameController) {
        this.gameController = gameController;
    }
}
