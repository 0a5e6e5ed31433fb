/*
 * Decides when ads count as shown, working through the AdManager that the activity supplies via
 * AdManager.Provider. Rewarded requests check readiness, ask for a reload when nothing is
 * available and report through Listener. Interstitials are spaced by
 * Config.interstitial_ad_interval, measured from lastInterstitialAt, and each counted showing
 * raises interstitialShowCount. showInterstitial reaches the activity's own instance through Host.
 */
package com.telvevel.logocore.helpers.services.ads;

import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.Logger;

import shared.lib.ads.AdManager;

/**
 * Rewarded videos and interstitials, served by the ad service (the AdManager stand-in). A rewarded
 * video counts as available only when the service has one; its hints are granted once it completes.
 */
public class AdsManager {

    private static final String TAG = "AdsManager";

    public interface Host {
        AdsManager getAds();
    }

    public interface Listener {
        void onRewardRequested();

        void onRewardedVideoCompleted();

        void onRewardedAdUnavailable();
    }

    private final AdManager adManager;
    /**
     * Starts at construction time, so the first interstitial also waits a full interval.
     */
    private long lastInterstitialAt = SystemClock.elapsedRealtime();
    private int interstitialShowCount;

    public AdsManager(FragmentActivity activity) {
        // The cast throws ClassCastException at once when the activity does not implement
        // AdManager.Provider.
        this.adManager = ((AdManager.Provider) activity).getAdManager();
    }

    /**
     * Shows an interstitial through the activity's AdsManager, when it has one.
     */
    public static void showInterstitial(FragmentActivity activity) {
        if (activity instanceof Host) {
            AdsManager ads = ((Host) activity).getAds();
            if (ads != null) {
                ads.tryShowInterstitial("direct");
            }
        }
    }

    public boolean isRewardedAvailable() {
        // Both must hold: a ready service without a rewarded video still counts as unavailable.
        return adManager.isReady() && adManager.hasRewardedVideo();
    }

    public void loadRewarded(boolean force, String source) {
        // Without force a ready service is left alone; for example loadRewarded(false, ...) on a
        // ready service neither logs nor loads.
        if (force || !adManager.isReady()) {
            Logger.log(TAG, "Loading rewarded video for " + source);
            adManager.loadAds();
        }
    }

    public void showRewardedVideo(int hintsAmount, String placement, Listener listener) {
        if (!isRewardedAvailable()) {
            // A reload is requested before the listener hears, so a later retry may find a video.
            adManager.loadAds();
            listener.onRewardedAdUnavailable();
            return;
        }
        Logger.log(TAG, "Rewarded video shown at " + placement);
        // Hints are added before the listener is told of completion, so the listener already sees
        // the new count.
        User.getInstance().addHints(hintsAmount);
        listener.onRewardedVideoCompleted();
    }

    /**
     * Shows an interstitial when the service is ready, has one, and Config.interstitial_ad_interval
     * seconds have passed since the last one; returns whether it showed.
     */
    public boolean tryShowInterstitial(String placement) {
        if (!adManager.isReady() || !adManager.hasInterstitial()) {
            // Not ready or nothing to show: a load is started and false is returned without
            // touching the interval clock.
            adManager.loadAds();
            return false;
        }
        // For example, with an interval of 60 and 45 seconds passed, 45 < 60 returns false and the
        // clock is not reset.
        if (getTimeSinceInterstitial() < Config.interstitial_ad_interval) {
            return false;
        }
        interstitialShowCount++;
        lastInterstitialAt = SystemClock.elapsedRealtime();
        Logger.log(TAG, "Interstitial shown at " + placement);
        return true;
    }

    /**
     * Seconds since the last interstitial, or since this manager was made.
     */
    public int getTimeSinceInterstitial() {
        // elapsedRealtime is monotonic and counts deep sleep, so changing the wall clock does not
        // shift it; milliseconds are truncated to whole seconds, so 59999 ms gives 59.
        return (int) ((SystemClock.elapsedRealtime() - lastInterstitialAt) / 1000);
    }

    public int getInterstitialShowCount() {
        return interstitialShowCount;
    }
}
