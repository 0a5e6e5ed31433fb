/*
 * Pairs a player id with that player's presence status as received.
 */
package com.telvevel.logocore.models.socket;

/**
 * A player's presence: "Online", "Offline" or "Busy".
 */
public class StatusObject {
    private final String id;
    private final String status;

    public StatusObject(String id, String status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
