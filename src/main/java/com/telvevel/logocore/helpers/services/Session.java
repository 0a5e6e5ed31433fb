/*
 * Declares only Host, through which the activity is asked to start a session.
 */
package com.telvevel.logocore.helpers.services;

/**
 * The sign-in session behind the share buttons; the activity starts it.
 */
public class Session {

    public interface Host {
        void startSession();
    }
}
