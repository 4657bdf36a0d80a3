package com.quavozo.util;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service, which is not rebuilt here. It shows no ad and logs, under the tag
 * PopUpAds, which full-screen ad was asked for.
 */
public class PopUpAds {

    private static final String TAG = "PopUpAds";

    public static void showNonCounterInterstitialAds(Activity activity) {
        Log.i(TAG, "interstitial ad asked for by " + activity.getClass().getSimpleName());
    }

    public static void showNonCounterRewardedAds(Activity activity) {
        Log.i(TAG, "rewarded ad asked for by " + activity.getClass().getSimpleName());
    }
}
