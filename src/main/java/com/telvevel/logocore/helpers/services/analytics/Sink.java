/*
 * Holds no state: the constructor ignores its activity, and Owner lets an activity expose its
 * Sink.
 */
package com.telvevel.logocore.helpers.services.analytics;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity's tracking sink. Events reach the log through Analytics.
 */
public class Sink {

    public interface Owner {
        Sink getSink();
    }

    public Sink(FragmentActivity activity) {
    }
}
