// Stand-in for AdMob's RewardedAd (com.google.android.gms.ads.rewarded): a plain ad service's rewarded
// ad. load() succeeds for a non-empty unit id and fails otherwise; show() grants 10 "coins"
// and then reports an AdValue of 1000 micros to the paid-event listener. Both run on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final int REWARD_AMOUNT = 10;
    private static final long VALUE_MICROS = 1000;
    private OnPaidEventListener onPaidEventListener;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) loadCallback.onAdFailedToLoad(new LoadAdError("Invalid ad unit id."));
            else loadCallback.onAdLoaded(new RewardedAd());
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            onUserEarnedRewardListener.onUserEarnedReward(new RewardItem() {
                @Override
                public int getAmount() {
                    return REWARD_AMOUNT;
                }

                @Override
                public String getType() {
                    return "coins";
                }
            });
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(VALUE_MICROS));
            }
        });
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }
}
