/*
 * Stand-in for AdMob (com.google.android.gms:play-services-ads-api is not served by any registry reachable
 * here). It serves no ad: every interstitial load fails, so the app carries on without ads.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
