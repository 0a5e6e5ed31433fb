/*
 * Holds a match's id, size and status string exactly as received; nothing here checks the status
 * against the listed values.
 */
package com.telvevel.logocore.models.socket;

import java.io.Serializable;

/**
 * A match as the server describes it. Status is one of "Waiting", "Ready", "Playing", "Finished",
 * "Cancelled", "Rejected", "Expired" or "Closed".
 */
public class MatchObject implements Serializable {
    /**
     * Used as the key for invites and cancellations in EventCache.
     */
    private final String id;
    private final int size;
    private final String status;

    public MatchObject(String id, int size, String status) {
        this.id = id;
        this.size = size;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }
}
