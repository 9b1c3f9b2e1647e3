/*
 * Stand-in for AdMob (com.google.android.gms:play-services-ads-api is not served by any registry reachable
 * here). It serves no ad: every interstitial load fails, so the app carries on without ads.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Always fails before returning; AdMob's loads asynchronously and may call onAdLoaded.
        callback.onAdFailedToLoad(new LoadAdError("No ad: the ad service is not available here (" + adUnitId + ")"));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
