/*
 * Keeps a weak reference to the last activity given to attach, which the Sharing constructor
 * supplies, so this static field does not keep an activity from being collected. prompt returns
 * quietly when that activity is gone or does not implement RateUs.Host.
 */
package com.telvevel.logocore.helpers.services;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import rating.core.helper.RateUs;

/**
 * Asks for a rating through the activity's RateUs, unless the app is rated already or RateUs
 * says it is not the time. The activity is the one the services were created for (Sharing).
 */
public class Rating {

    /**
     * Starts empty, so prompt does nothing before attach has been called.
     */
    private static WeakReference<FragmentActivity> activityRef = new WeakReference<>(null);

    static void attach(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void prompt() {
        FragmentActivity activity = activityRef.get();
        if (!(activity instanceof RateUs.Host)) {
            return;
        }
        RateUs rateUs = ((RateUs.Host) activity).getRateUs();
        if (rateUs.canShow()) {
            rateUs.show();
        }
    }
}
