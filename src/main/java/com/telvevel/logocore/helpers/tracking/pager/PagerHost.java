/*
 * Counts resumes of the host activity and logs one event on the first resume and another on the
 * first call to onPacksShown. Both guards live in the instance, so a new PagerHost logs each event
 * again.
 */
package com.telvevel.logocore.helpers.tracking.pager;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.services.analytics.Analytics;

/**
 * Tracks the steps of a first visit to the packs screen while the tutorial is unfinished.
 */
public class PagerHost {

    public interface Provider {
        PagerHost getHost();
    }

    private final FragmentActivity activity;
    private int resumes;
    private boolean packsShown;

    public PagerHost(FragmentActivity activity) {
        this.activity = activity;
    }

    public void onResumed() {
        resumes++;
        // Only a count of exactly 1 logs; later resumes just raise the counter, so each instance
        // logs this event once.
        if (resumes == 1) {
            Analytics.logEvent(activity, "packs_screen_first_resume");
        }
    }

    /**
     * Logged once: the first pack opened while the tutorial runs.
     */
    public void onPacksShown() {
        if (!packsShown) {
            packsShown = true;
            Analytics.logEvent(activity, "tutorial_pack_opened");
        }
    }
}
