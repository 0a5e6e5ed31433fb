/*
 * Decides whether multiplayer is unlocked by reading the config's strategy and threshold on every
 * call, together with the game's packs or the user's solved count. Nothing is cached, so the
 * result follows solves as soon as they are recorded. Provider is how a holder hands out its
 * instance.
 */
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

    public ActivityHost(FragmentActivity activity) {
    }

    /**
     * Reads the unlock rule again, e.g. after the config has loaded.
     */
    public void refresh() {
        Logger.log("ActivityHost", "Multiplayer unlocked: " + isUnlocked());
    }

    /**
     * Solves may have changed since the last refresh, so the rule is read each time.
     */
    public boolean isUnlocked() {
        // Comparing from the literal keeps a null strategy on the solved-count rule; with
        // unlock_at 50, the 50th solve unlocks.
        if ("pack".equals(Config.multiplayer_unlock_strategy)) {
            Pack pack = Game.packs.getPack(Config.multiplayer_unlock_at);
            // A pack id that has no pack keeps multiplayer locked.
            return pack != null && pack.isCompleted();
        }
        return User.getInstance().getSpStats().getLogosSolved() >= Config.multiplayer_unlock_at;
    }
}
