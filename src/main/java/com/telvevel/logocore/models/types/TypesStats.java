/*
 * Holds totals across all pack types, filled by updateStats from the type list, the answers and
 * the packs. The fields hold nothing useful until updateStats runs, and each call replaces the
 * previous figures rather than adding to them.
 */
package com.telvevel.logocore.models.types;

import com.telvevel.logocore.helpers.Answers;
import com.telvevel.logocore.models.PackTypesViewModel;
import com.telvevel.logocore.models.Packs;

/**
 * Pack and logo totals over all types, and how many of them the user has done.
 */
public class TypesStats {
    public int completedPacks;
    public int totalPacks;
    public int solvedLogos;
    public int totalLogos;

    public TypesStats() {
    }

    public void updateStats(PackTypesViewModel types, Answers answers, Packs packs) {
        // Resets first so that a repeated call does not double the totals.
        completedPacks = 0;
        totalPacks = 0;
        solvedLogos = 0;
        totalLogos = 0;
        for (int i = 0; i < types.getTypeList().size(); i++) {
            // getTypeList is indexed by position; keyAt turns the position into the type id that
            // the per-type lookups expect.
            int tid = types.getTypeList().keyAt(i);
            totalPacks += packs.getPacksListByType(tid).size();
            completedPacks += packs.getCompletedPacksCountByType(tid);
            // Solved logos are counted as the answers given in the type.
            solvedLogos += answers.getTypeAnswersCount(tid);
            totalLogos += packs.getTypeLogoCount(tid);
        }
    }
}
