/*
 * Checks for and starts a rewarded video for hints through the AdsManager that the activity
 * exposes as an AdsManager.Host. If the activity is not such a host, canEarnHints returns false
 * and earnHints reports the ad as unavailable to the listener.
 */
package com.telvevel.logocore.helpers.viewstate;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.services.ads.AdsManager;
import com.telvevel.logocore.models.Config;

/**
 * The main screen's earn-hints state: hints are earned by watching a rewarded video, offered
 * while one is available.
 */
public class Model {

    public interface Provider {
        Model getModel();
    }

    private final FragmentActivity activity;

    public Model(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean canEarnHints() {
        AdsManager ads = getAds();
        // All three must hold: the config switch is on, a manager exists, and it has a rewarded ad
        // ready.
        return Config.rewarded_video_ad_enabled && ads != null && ads.isRewardedAvailable();
    }

    public void earnHints(AdsManager.Listener listener) {
        AdsManager ads = getAds();
        // earnHints checks only that a manager exists; it does not check the config switch or
        // whether an ad is available.
        if (ads != null) {
            ads.showRewardedVideo(Config.hints_per_video, "main_screen", listener);
        } else {
            listener.onRewardedAdUnavailable();
        }
    }

    /**
     * Returns null for any activity that is not an AdsManager.Host, which both public methods
     * treat as "no ads".
     */
    private AdsManager getAds() {
        return activity instanceof AdsManager.Host ? ((AdsManager.Host) activity).getAds() : null;
    }
}
