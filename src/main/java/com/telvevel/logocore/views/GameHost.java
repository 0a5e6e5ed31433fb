/*
 * A single callback through which the daily reward dialog reports its dismissal.
 */
package com.telvevel.logocore.views;

/**
 * The game controller that plays the daily puzzle. The daily reward dialog tells it when it has
 * been dismissed.
 */
public interface GameHost {

    void onDailyDialogDismissed();
}
