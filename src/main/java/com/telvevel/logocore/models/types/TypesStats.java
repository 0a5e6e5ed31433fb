package com.telvevel.logocore.models.types;

import com.telvevel.logocore.helpers.Answers;
import com.telvevel.logocore.models.PackTypesViewModel;
import com.telvevel.logocore.models.Packs;

import java.util.List;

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
        completedPacks = 0;
        totalPacks = 0;
        solvedLogos = 0;
        totalLogos = 0;
        for (int i = 0; i < types.getTypeList().size(); i++) {
            int tid = types.getTypeList().keyAt(i);
            List<Pack> typePacks = packs.getPacksListByType(tid);
            totalPacks += typePacks.size();
            for (Pack pack : typePacks) {
                if (pack.isCompleted()) completedPacks++;
            }
            solvedLogos += answers.getTypeAnswersCount(tid);
            totalLogos += packs.getTypeLogoCount(tid);
        }
    }
}
