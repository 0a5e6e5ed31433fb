/*
 * Drops clicks that come too soon after the last accepted one. onClick is final, so subclasses put
 * their action in onLimitedClick and cannot skip the time check.
 */
package com.telvevel.logocore.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes on at most one click per {@link #MIN_INTERVAL_MS}, so a double tap does not run an action twice.
 */
public abstract class LimitedClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL_MS = 500;

    /**
     * Starts at minus the interval, so the first click always passes: now - (-500) is at least
     * 500.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    public abstract void onLimitedClick(View view);

    @Override
    public final void onClick(View view) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or allow clicks.
        long now = SystemClock.elapsedRealtime();
        // Example: clicks at 1000, 1300 and 1600 ms: 1300 is dropped (300 < 500); 1600 passes,
        // because the dropped click did not move lastClickTime.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onLimitedClick(view);
    }
}
