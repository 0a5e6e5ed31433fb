/*
 * Three logEvent forms format an event and its parameters into one log line under a shared tag;
 * the activity argument is accepted but never read.
 */
package com.telvevel.logocore.helpers.services.analytics;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.utils.Logger;

import java.util.HashMap;

/**
 * Event tracking. Events are written to the log; nothing is sent anywhere.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void logEvent(FragmentActivity activity, String event) {
        Logger.log(TAG, event);
    }

    public static void logEvent(FragmentActivity activity, String event, String key, String value) {
        // Formats a single pair as event {key=value}.
        Logger.log(TAG, event + " {" + key + "=" + value + "}");
    }

    public static void logEvent(FragmentActivity activity, String event, HashMap<String, Object> params) {
        // The map is printed through its toString, in HashMap's own iteration order.
        Logger.log(TAG, event + " " + params);
    }
}
