/*
 * Forwards invite events to Analytics.logEvent unchanged, in three shapes: name only, name with
 * one key and value, and name with a map of parameters. The class holds no state, so the calls may
 * come in any order.
 */
package com.telvevel.logocore.helpers.tracking.events;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.services.analytics.Analytics;

import java.util.HashMap;

/**
 * Logs events in the shapes of Analytics, which does the work.
 */
public class InviteSender {

    public static void logEvent(FragmentActivity activity, String event) {
        Analytics.logEvent(activity, event);
    }

    public static void logEvent(FragmentActivity activity, String event, String key, String value) {
        Analytics.logEvent(activity, event, key, value);
    }

    /**
     * Named differently from the two logEvent overloads, but it still reaches the same
     * Analytics.logEvent overload set, here with the whole map.
     */
    public static void logEventWithParams(FragmentActivity activity, String event, HashMap<String, Object> params) {
        Analytics.logEvent(activity, event, params);
    }
}
