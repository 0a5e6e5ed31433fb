/*
 * Collects screen names in order until flush() runs, then sends each one straight to Analytics as
 * a "screen_view" event with a "screen" parameter. The live flag and the pending list are the
 * shared state: calls before flush are queued, and calls after it are logged at once.
 */
package com.telvevel.logocore.helpers.tracking.events;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.services.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen views. They are held until the first batch is sent (TrackingBatch, after the config
 * loads) and logged straight away from then on.
 */
public class ScreenTracker {

    public interface Provider {
        ScreenTracker getScreenTracker();
    }

    private final FragmentActivity activity;
    private final List<String> pending = new ArrayList<>();
    /**
     * Set by flush() and never cleared, so a second flush finds the list empty and logs nothing.
     */
    private boolean live;

    public ScreenTracker(FragmentActivity activity) {
        this.activity = activity;
    }

    public void trackScreen(String screen) {
        if (live) {
            Analytics.logEvent(activity, "screen_view", "screen", screen);
        } else {
            pending.add(screen);
        }
    }

    /**
     * Logs the held screen views; later ones are logged as they come.
     */
    public void flush() {
        for (String screen : pending) {
            Analytics.logEvent(activity, "screen_view", "screen", screen);
        }
        // Cleared after the loop so that queued names are logged exactly once.
        pending.clear();
        live = true;
    }
}
