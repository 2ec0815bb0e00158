/*
 * Handles the rewarded ad load started by DailyTaskFragment's watch-ad button. On success it
 * resets the button label, shows the ad straight away and logs paid events; on failure it resets
 * the label and shows the error in a toast. When the user earns the reward, rewardUser adds the
 * reward amount to the coins node, pushes one child under today's videoAd node, which raises the
 * x/20 count that loadTasks watches, and writes a coin history entry.
 */
package app.campaign;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.database.ServerValue;

public class RewardedAdCallback extends RewardedAdLoadCallback {

	/**
	 * The fragment supplies the button, context, coin reference and task reference that every
	 * callback here uses.
	 */
	private final DailyTaskFragment fragment;

	public RewardedAdCallback(DailyTaskFragment fragment){
		this.fragment = fragment;
	}

	@Override public void onAdLoaded(RewardedAd ad){
		fragment.clickAd.setText("Load");

		// The reward listener runs only when the user earns the reward, not merely when the ad is
		// shown.
		ad.show(fragment.getActivity(), rewardItem -> rewardUser(this, rewardItem));
		ad.setOnPaidEventListener(adValue -> logPaidEvent(adValue));
	}

	@Override public void onAdFailedToLoad(LoadAdError error){
		fragment.clickAd.setText("Load");
		Toast.makeText(fragment.context, "Failed to load ad! Please try again.\n ErrorNote: " + error.getMessage(), Toast.LENGTH_SHORT).show();
	}

	private static void logPaidEvent(AdValue adValue){
		Log.d("AdmobAd", "Paid: " + adValue.getValueMicros() + " | " +adValue.toString()); }

	private static void rewardUser(RewardedAdCallback rewardedAdCallback, RewardItem reward){
		Context context = rewardedAdCallback.fragment.context;
		DailyTaskFragment fragment = rewardedAdCallback.fragment;

		Toast.makeText(context, "Received " + reward.getAmount() + " coins.", Toast.LENGTH_SHORT).show();

		// Increments on the server, so the amount is added to whatever value the coins node holds
		// at write time.
		fragment.mUserCoins.setValue(ServerValue.increment(reward.getAmount()));

		// Only the number of children counts toward task 1; the stored value 1 is not read by
		// loadTasks.
		fragment.taskReference.child("videoAd").child(fragment.taskReference.child("videoAd").push().getKey()).setValue(1);

		fragment.updateHistory(reward.getAmount(),"Successfully watched a rewarded video ad!");
	}
}
