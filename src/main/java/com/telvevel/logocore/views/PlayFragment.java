/*
 * Chooses which type's packs the play screen lists from the flag argument, and on first creation
 * only puts a PacksFragment for that type into the child container. A promo flag whose pack exists
 * also sets openPromoPack, and onResume then opens that pack through the PacksFragment, once. Back
 * and showPacksList work on the child fragment manager: Back closes the drawer first, then pops
 * the pack screens pushed onto the child back stack.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvevel.logocore.helpers.ListHelper;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.movietriviahd.R;

/**
 * The play screen: the packs of a type (PacksFragment, as a child in R.id.fragmentContainer) under
 * the types header. Flag 1 is the primary play button (the current type), 2 the secondary button
 * (Config.secondary_play_type_id when secondary flag bit 2 is set, else the default type, the
 * catalog's first, which the button names) and 5 the promo pack, which is opened as soon as the
 * screen shows.
 */
public class PlayFragment extends TypesHostFragment {

    private static final String PACKS_TAG = "PacksFragment";

    private boolean openPromoPack;

    public static PlayFragment newInstance(int flag) {
        PlayFragment f = new PlayFragment();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child fragment manager restores the PacksFragment, so none is added
        // again.
        if (savedInstanceState != null) {
            return;
        }
        // A missing flag means 1, which shows the current type from Game.getTypeId().
        int flag = getArguments() != null ? getArguments().getInt("flag", 1) : 1;
        int typeId = Game.getTypeId();
        // A flag of 5 whose promo pack is not found falls through and shows the current type.
        Pack promoPack = flag == 5 ? Game.packs.getPack(Config.promo_pid) : null;
        if (promoPack != null) {
            typeId = promoPack.getTid();
            openPromoPack = true;
        } else if (flag == 2 && AppUtils.hasFlag(Config.secondary_play_flags, 2)) {
            typeId = Config.secondary_play_type_id;
        } else if (flag == 2) {
            // This takes the first entry of the priority-sorted type list.
            typeId = Game.packTypesViewModel.getPrioritizedTypesList(ListHelper.SORT_PRIORITY).get(0).getTid();
        }
        // commitNow puts the PacksFragment in place before onResume looks it up by PACKS_TAG.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, PacksFragment.newInstance(typeId), PACKS_TAG)
                .commitNow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (openPromoPack) {
            // The flag is cleared first, so the pack opens only on the first resume and not again
            // when the user returns to this screen.
            openPromoPack = false;
            Fragment packs = getChildFragmentManager().findFragmentByTag(PACKS_TAG);
            Pack promoPack = Game.packs.getPack(Config.promo_pid);
            if (packs instanceof PacksFragment && promoPack != null) {
                ((PacksFragment) packs).openPack(promoPack);
            }
        }
    }

    /**
     * Back inside the play screen: closes the types drawer, else leaves the open pack. Returns
     * false when there is nothing to go back to here.
     */
    public boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        Fragment packs = fm.findFragmentByTag(PACKS_TAG);
        // The drawer is closed only while the packs list is visible, and closeDrawer returning
        // true means Back has been used.
        if (packs instanceof PacksFragment && packs.isVisible() && ((PacksFragment) packs).closeDrawer()) {
            return true;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Returns to the packs list, leaving every pack screen opened from it.
     */
    public void showPacksList() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Popping the first entry inclusively also pops every later one: with three pack
            // screens open, all three close at once and the packs list shows.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
