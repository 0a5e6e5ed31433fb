/*
 * Gathers ScreenTracker objects between begin and send. send logs how many there are, calls flush
 * on each in the order they were added, and empties the list so the next batch starts fresh.
 */
package com.telvevel.logocore.helpers;

import com.telvevel.logocore.helpers.tracking.events.ScreenTracker;
import com.telvevel.logocore.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects trackers and sends what they hold in one go.
 */
public class TrackingBatch {

    private final List<ScreenTracker> trackers = new ArrayList<>();

    public void begin() {
        // Drops trackers added since the last send without flushing them.
        trackers.clear();
    }

    public void addTracker(ScreenTracker tracker) {
        trackers.add(tracker);
    }

    public void send() {
        Logger.log("TrackingBatch", "Sending " + trackers.size() + " tracker(s)");
        for (ScreenTracker tracker : trackers) {
            tracker.flush();
        }
        trackers.clear();
    }
}
