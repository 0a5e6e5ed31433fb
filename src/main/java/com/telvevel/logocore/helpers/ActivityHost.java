package com.telvevel.logocore.helpers;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.Logger;

/**
 * The activity's multiplayer unlock state. With the "pack" strategy multiplayer opens once the
 * pack Config.multiplayer_unlock_at is completed; otherwise once that many logos are solved.
 */
public class ActivityHost {

    public interface Provider {
        ActivityHost getState();
    }

    private final FragmentActivity activity;
    private boolean unlocked;

    public ActivityHost(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the unlock rule again, e.g. after the config has loaded.
     */
    public void refresh() {
        boolean now;
        if ("pack".equals(Config.multiplayer_unlock_strategy)) {
            Pack pack = Game.packs.getPack(Config.multiplayer_unlock_at);
            now = pack != null && pack.isCompleted();
        } else {
            now = User.getInstance().getSpStats().getLogosSolved() >= Config.multiplayer_unlock_at;
        }
        if (now != unlocked) {
            Logger.log("ActivityHost", "Multiplayer unlocked: " + now);
        }
        unlocked = now;
    }

    /**
     * Solves may have changed since the last refresh, so the rule is read again.
     */
    public boolean isUnlocked() {
        refresh();
        return unlocked;
    }
}
