/*
 * Adapts a plain Activity to the analytics logEvent that takes a FragmentActivity.
 */
package com.telvevel.logocore.helpers.share;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.services.analytics.Analytics;

import java.util.HashMap;

/**
 * Logs share events in the shape of the analytics service's logEvent, to which it delegates.
 */
public class EventLogger {

    public static void logEvent(Activity activity, String event, HashMap<String, Object> params) {
        // The cast throws ClassCastException for an activity that is not a FragmentActivity.
        Analytics.logEvent((FragmentActivity) activity, event, params);
    }
}
