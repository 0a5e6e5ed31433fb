package com.telvevel.logocore.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes on at most one click per {@link #MIN_INTERVAL_MS}, so a double tap does not run an action twice.
 */
public abstract class LimitedClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;
    private boolean clicked;

    public abstract void onLimitedClick(View view);

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        clicked = true;
        lastClickTime = now;
        onLimitedClick(view);
    }
}
