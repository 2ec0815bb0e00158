// Stand-in for AdMob's InterstitialAd (com.google.android.gms.ads.interstitial): a plain ad service's
// full-screen ad. load() succeeds for a non-empty unit id and fails otherwise, on the main looper;
// show() displays nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) loadCallback.onAdFailedToLoad(new LoadAdError("Invalid ad unit id."));
            else loadCallback.onAdLoaded(new InterstitialAd());
        });
    }

    public void show(Activity activity) {
    }
}
