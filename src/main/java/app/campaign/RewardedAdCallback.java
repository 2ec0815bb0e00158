package app.campaign;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import z3.a_2;
import z3.b_2;
import z3.c_2;

import s4.ev0;

public class RewardedAdCallback extends c_2 {

	private final DailyTaskFragment fragment;

	public RewardedAdCallback(DailyTaskFragment fragment){
		this.fragment = fragment;
	}

	@Override public void onAdLoaded(b_2 ad){
		fragment.clickAd.setText("Load");

		ad.b(fragment.getActivity(), rewardItem -> rewardUser(this, rewardItem));
		ad.a(adValue -> logPaidEvent(adValue));
	}

	@Override public void onAdFailedToLoad(l3.i_2 error){
		fragment.clickAd.setText("Load");
		Toast.makeText(fragment.context, "Failed to load ad! Please try again.\n ErrorNote: " + error.b, Toast.LENGTH_SHORT).show();
	}

	private static void logPaidEvent(l3.g_2 adValue){
		Log.d("AdmobAd", "Paid: " + adValue.a + " | " +adValue.toString()); }

	private static void rewardUser(RewardedAdCallback rewardedAdCallback, a_2 rewardItem){
		Context context = rewardedAdCallback.fragment.context;
		DailyTaskFragment fragment = rewardedAdCallback.fragment;
		ev0 reward = (ev0) rewardItem;

		Toast.makeText(context, "Received " + reward.k() + " coins.", Toast.LENGTH_SHORT).show();

		fragment.mUserCoins.h(reward.k() + fragment.userCoins);

		fragment.taskReference.e("videoAd").e(fragment.taskReference.e("videoAd").g().f()).h(1);

		fragment.updateHistory(reward.k(),"Successfully watched a rewarded video ad!");
	}
}
