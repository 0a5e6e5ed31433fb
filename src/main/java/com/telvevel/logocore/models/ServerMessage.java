/*
 * An immutable title and message: both fields are final and set only by the constructor, and
 * either may be null if passed so.
 */
package com.telvevel.logocore.models;

import java.io.Serializable;

/**
 * A message the match server sends to be shown to the user.
 */
public class ServerMessage implements Serializable {
    private final String title;
    private final String message;

    public ServerMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
