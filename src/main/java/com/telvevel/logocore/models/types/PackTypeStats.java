/*
 * Places the user within a list of other players' solve counts for one type. The list holds only
 * the others, which is why getTotal and calculateUserRank each add one for the user. A null or
 * empty list gives percentile 0, rank 1 and total 1.
 */
package com.telvevel.logocore.models.types;

import java.util.ArrayList;

/**
 * How many logos other players solved in one type, to place the user among them.
 */
public class PackTypeStats {
    private int tid;
    private ArrayList<Integer> solves;

    public int getTid() {
        return tid;
    }

    /**
     * The share of other players, in percent, who solved fewer logos than solvedCount.
     */
    public double calculateUserPercentile(int solvedCount) {
        if (solves == null || solves.isEmpty()) {
            return 0;
        }
        int below = 0;
        for (int s : solves) {
            // Only strictly lower counts are counted. Example: solves [5, 10, 20] with solvedCount
            // 10 gives 1 of 3, so 33.33 percent.
            if (s < solvedCount) {
                below++;
            }
        }
        return below * 100.0 / solves.size();
    }

    /**
     * 1 plus the number of players who solved more.
     */
    public int calculateUserRank(int solvedCount) {
        int above = 0;
        if (solves != null) {
            for (int s : solves) {
                // Ties are not counted, so players with equal counts share a rank. Example: [5,
                // 10, 20] with 10 gives 1 above, so rank 2.
                if (s > solvedCount) {
                    above++;
                }
            }
        }
        return above + 1;
    }

    /**
     * All players, the user included.
     */
    public int getTotal() {
        return (solves != null ? solves.size() : 0) + 1;
    }
}
