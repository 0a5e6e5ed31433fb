/*
 * Names the events passed through EventRegistry. Each enum constant exists once, so its data is
 * shared by every post of that constant.
 */
package com.telvevel.logocore.utils;

/**
 * Events posted through {@link EventRegistry#post(Object)}. A constant carries the data of its latest post
 * (NETWORK_CONNECTION_CHANGED: a Boolean, false when the connection was lost).
 */
public enum NetworkEvent {
    DAILY_UPDATED,
    USER_UPDATED,
    HINTS_DEDUCTED,
    HINTS_EARNED,
    EARN_HINTS_UPDATED,
    PACK_TYPES_UPDATED,
    PACKS_UPDATED,
    ANSWERS_UPDATED,
    NETWORK_CONNECTION_CHANGED;

    /**
     * Volatile, so a handler on the main thread sees data set by another thread.
     */
    private volatile Object data;

    public Object getData() {
        return data;
    }

    /**
     * Sets the data handed to the subscribers and returns this event, ready to post.
     */
    public NetworkEvent withData(Object data) {
        // Changes the one shared constant, so a later withData replaces what earlier handlers may
        // still be reading.
        this.data = data;
        return this;
    }
}
