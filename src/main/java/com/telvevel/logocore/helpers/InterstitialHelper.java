/*
 * Lets code outside the solve flow show an interstitial through AdsManager, given only the
 * activity.
 */
package com.telvevel.logocore.helpers;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.helpers.services.ads.AdsManager;

/**
 * Interstitials outside the solve flow; AdsManager does the work.
 */
public class InterstitialHelper {

    public static void showInterstitial(FragmentActivity activity) {
        AdsManager.showInterstitial(activity);
    }
}
