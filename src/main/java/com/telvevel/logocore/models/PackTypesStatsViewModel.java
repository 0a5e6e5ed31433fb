/*
 * Holds the catalog's stats per type and finds an entry by linear search; a null list becomes
 * empty, and an unknown type id gives null.
 */
package com.telvevel.logocore.models;

import com.telvevel.logocore.models.types.PackTypeStats;

import java.util.ArrayList;

/**
 * The players' statistics of each pack type that has them.
 */
public class PackTypesStatsViewModel {
    private final ArrayList<PackTypeStats> stats;

    public PackTypesStatsViewModel(ArrayList<PackTypeStats> stats) {
        this.stats = stats != null ? stats : new ArrayList<>();
    }

    public PackTypeStats getTypeStats(int tid) {
        for (PackTypeStats typeStats : stats) {
            // If the catalog lists a type twice, the first matching entry wins.
            if (typeStats.getTid() == tid) {
                return typeStats;
            }
        }
        return null;
    }
}
