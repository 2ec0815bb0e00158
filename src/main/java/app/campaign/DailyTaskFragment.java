/*
 * Runs a daily task screen where a signed-in user earns coins by watching rewarded ads, finishing
 * video campaigns and referring friends, with all data kept in Firebase Realtime Database under
 * the user's node. onCreateView checks connectivity, then reads the server time offset to build
 * today's DailyTasks path in taskReference; loadTasks attaches live listeners whose child counts
 * fill the progress texts and set isTask2Completed and isTask3Completed. refreshTaskStatus reads
 * taskStatus once to set up the claim buttons. Each claim adds coins with a server-side increment,
 * marks the task claimed and writes a coin history entry through updateHistory. Connection or
 * database errors go to errorLoadingFailure, which slides the task cards away and shows a retry
 * button that loads a fresh instance of this fragment.
 */
package app.campaign;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.gs.android.viewplus.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DailyTaskFragment extends Fragment {
    public Context context;
    public FirebaseAuth mAuth;
    public AdView adView;
    public FirebaseDatabase databaseInstance;
    /**
     * taskReference stays null until the server time arrives; it then points at
     * Users/<uid>/DailyTasks/<date>, and loadTasks, refreshTaskStatus, the claim buttons and
     * RewardedAdCallback all read or write through it.
     */
    public DatabaseReference mUserCoins, taskReference;
    public TextView date, task1Progress, task2Progress, task3Progress, errorMsg;
    public Button clickAd, claimVideoCampaign, claimRefer, tryAgain;
    public Dialog loadingDialog;
    /**
     * Device clock plus the server offset, so the day used for task keys follows server time
     * rather than a possibly skewed phone clock.
     */
    public long currentTimeInMillis = 0;
    /**
     * currentTime holds date and clock time for history entries; dateAndDay holds only the date
     * and doubles as the per-day node key.
     */
    public String currentTime, dateAndDay;
    /**
     * Mirrored from the coins node by a listener; the claim handlers do not use it, because they
     * add coins with ServerValue.increment.
     */
    public int userCoins;
    /**
     * Set only by the listeners in loadTasks and read by refreshTaskStatus to decide whether a
     * claim button may be enabled.
     */
    public boolean isTask2Completed = false,isTask3Completed;
    public AdRequest adRequest;
    public CardView task1Layout, task2Layout, task3Layout;
    /**
     * Stays null until the interstitial loads and is set back to null on failure; the claim
     * handlers show it only when it is not null.
     */
    public InterstitialAd mInterstitialAd;


    @SuppressLint("SetTextI18n")
    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.daily_task_fragment, container, false);
        context = getContext();

        //Initialize variable
        date = viewGroup.findViewById(R.id.date);
        clickAd = viewGroup.findViewById(R.id.clickAd);
        claimVideoCampaign = viewGroup.findViewById(R.id.claim_video_campaign);
        claimRefer = viewGroup.findViewById(R.id.claim_refer);
        task1Progress = viewGroup.findViewById(R.id.task1_text_progress);
        task2Progress = viewGroup.findViewById(R.id.task2_text_progress);
        task3Progress = viewGroup.findViewById(R.id.task3_text_progress);
        task1Layout = viewGroup.findViewById(R.id.task1);
        task2Layout = viewGroup.findViewById(R.id.task2);
        task3Layout = viewGroup.findViewById(R.id.task3);
        tryAgain = viewGroup.findViewById(R.id.try_again);
        errorMsg = viewGroup.findViewById(R.id.error_msg);
        mAuth = FirebaseAuth.getInstance();
        databaseInstance = FirebaseDatabase.getInstance();
        // The coins node is shared by the coin listener, both claim handlers and
        // RewardedAdCallback.rewardUser.
        mUserCoins = databaseInstance.getReference("Users/" + mAuth.getUid() + "/coins");



        //Initialize and Load AdMob ads and make request
        adRequest = new AdRequest.Builder().build();
        adView = viewGroup.findViewById(R.id.adView);
        adView.loadAd(adRequest);


        //Initialize loading dialog
        @SuppressLint("InflateParams") View myView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(myView);
        // Not cancelable, so the user cannot dismiss it; it closes only when the server time read
        // succeeds or fails.
        loadingDialog.setCancelable(false);



        /*
        ======================================
         ***** Check if network is available*****
         ========================================
        */
        if (NetworkUtils.isNetworkConnected(context)) {
            // The dialog stays open until the server time listener below either succeeds or is
            // cancelled.
            loadingDialog.show();

            //Fix Time according server time offset and update the date TextView
            Query serverTimeOffsetRef = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");
            ValueEventListener serverTimeListener = new ValueEventListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // The offset is in milliseconds and is added to the device clock; for example,
                    // a device running 3000 ms slow gets an offset of about +3000.
                    long offset = snapshot.getValue(Long.class);
                    currentTimeInMillis = System.currentTimeMillis() + offset;
                    dateAndDay = new SimpleDateFormat("dd MMM, yyyy").format(currentTimeInMillis);
                    currentTime = new SimpleDateFormat("dd MMM, yyyy | hh:mm aaa").format(currentTimeInMillis);

                    //Update data and time in text view
                    date.setText(dateAndDay);
                    // Because the formatted date is part of the path, each new day points at an
                    // empty node, so every count starts again at 0.
                    taskReference = databaseInstance.getReference().child("Users/" + mAuth.getUid() + "/DailyTasks/" + dateAndDay);
                    // loadTasks must run after taskReference is set, since each of its queries is
                    // built from that reference.
                    loadTasks();
                    loadingDialog.hide();
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    loadingDialog.hide();
                    errorLoadingFailure(error.getMessage());
                }
            };
            // A persistent listener: each time the offset changes, this block runs again, rebuilds
            // taskReference and calls loadTasks again.
            serverTimeOffsetRef.addValueEventListener(serverTimeListener);

            //Load interstitial ad
            InterstitialAd.load(context,getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {mInterstitialAd = interstitialAd;}
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {mInterstitialAd = null;}

            });
        }
        else {
            // In this branch no server time listener is attached, so taskReference stays null and
            // loadTasks never runs.
            errorLoadingFailure("No internet connection!\nPlease connect to the internet and try again.");
        }


        //Get user coins from firebase database
        ValueEventListener userCoinsListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The coin value is unboxed into an int.
                userCoins = snapshot.getValue(Integer.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                error.toException().printStackTrace();
            }
        };
        // This listener is attached whether or not the network check passed.
        mUserCoins.addValueEventListener(userCoinsListener);



        /*****   Click Ad Button   ********/
        clickAd.setOnClickListener(view -> {
            if (NetworkUtils.isNetworkConnected(context)) {
                // RewardedAdCallback sets the label to "Load" again once the ad either loads or
                // fails.
                clickAd.setText("Loading...");

                //Load rewarded ad
                RewardedAd.load(context, getString(R.string.admob_rewarded_id), adRequest, new RewardedAdCallback(this));
            }
            else
                Toast.makeText(context, "No network connection!\nPlease connect to the internet and try again.",Toast.LENGTH_SHORT).show();

        });


        /*****   Claim For completed video campaign task bonus   ********/
        claimVideoCampaign.setOnClickListener(view -> {

            //Show interstitial ad
            if (mInterstitialAd != null)
                mInterstitialAd.show(getActivity());

            //Disable claim button for preventing multiple clicks
            claimVideoCampaign.setEnabled(false);

            //Add reward coins to user acc
            mUserCoins.setValue(ServerValue.increment(100));

            //Update task status
            taskReference.child("taskStatus").child("watchVideoCampaign").setValue("claimed");

            //Update Coin History on firebase database
            updateHistory(100, "Claimed watch video campaign task bonus");

            //Show success toast message
            Toast.makeText(context, "Successfully claimed!", Toast.LENGTH_SHORT).show();

            //Add fade out animation
            claimVideoCampaign.animate().alpha(0.5f).setDuration(400L).start();

            //Refresh task
            refreshTaskStatus();
        });

        /*****   Claim refer friend task bonus button  ********/
        claimRefer.setOnClickListener(view -> {
            //Show interstitial ad
            if (mInterstitialAd != null)
                mInterstitialAd.show(getActivity());

            //Disable claim button for preventing multiple clicks
            claimRefer.setEnabled(false);

            //Add reward coins to user acc
            mUserCoins.setValue(ServerValue.increment(300));

            //Update task status
            taskReference.child("taskStatus").child("refer").setValue("claimed");

            //Update Coin History on firebase database
            updateHistory(300, "Claimed referral task bonus");

            //Show success toast message
            Toast.makeText(context, "Successfully claimed!", Toast.LENGTH_SHORT).show();

            //Add fade out animation
            claimRefer.animate().alpha(0.5f).setDuration(400L).start();

            //Refresh task
            refreshTaskStatus();
        });

        //Refresh fragment
        tryAgain.setOnClickListener(v -> {
            // Swapping in a new instance runs onCreateView from the start, so the network check,
            // server time read and task listeners all run again.
            Fragment fr = new DailyTaskFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_layout, fr);
            transaction.commit();
        });
        return viewGroup;

    }

    //Load all data related to daily tasks
    @SuppressLint("SetTextI18n")
    private void loadTasks() {

        //load task1 (watch ad daily) data
        Query videoAdRef = taskReference.child("videoAd");
        // Each child under videoAd is one rewarded ad watched; RewardedAdCallback adds one pushed
        // child per reward.
        ValueEventListener videoAdListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                long totalWatchedAd = snapshot.getChildrenCount();
                task1Progress.setText(totalWatchedAd + "/20");
                // More than 19 means 20 or more ads: 20 children show "20/20" and lock the button
                // with the text END, while 12 children show "12/20" and keep it enabled.
                if (snapshot.getChildrenCount() > 19) {
                    clickAd.setEnabled(false);
                    clickAd.setAlpha(0.5f);
                    clickAd.setText("END");
                } else {
                    // Enabling the button here leaves its text unchanged.
                    clickAd.setEnabled(true);
                    clickAd.setAlpha(1f);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                task1Progress.setText("error");
                clickAd.setEnabled(false);
                clickAd.setAlpha(0.5f);

            }
        };
        videoAdRef.addValueEventListener(videoAdListener);

        //load task2 (watch video campaign) data
        Query videoCampaignRef = taskReference.child("watchVideoCampaign");
        ValueEventListener videoCampaignListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                long totalWatchedVideoCampaigns = snapshot.getChildrenCount();
                // The display is capped: 7 children still show "5/5" and count as complete, while
                // 3 children show "3/5".
                if (snapshot.getChildrenCount() > 4) {
                    task2Progress.setText("5/5");
                    isTask2Completed = true;
                } else {
                    task2Progress.setText(totalWatchedVideoCampaigns + "/5");
                    isTask2Completed = false;
                }
                // Runs after the flag is updated, so the claim button state reflects the new
                // count.
                refreshTaskStatus();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                task2Progress.setText("error");
                isTask2Completed = false;
            }
        };
        videoCampaignRef.addValueEventListener(videoCampaignListener);

        //load task3 (Refer) data
        Query referRef = taskReference.child("refer");
        ValueEventListener referListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                long totalRefers = snapshot.getChildrenCount();
                // Same capping as task 2 with a goal of 3: 4 refers show "3/3", while 2 show "2/3"
                // and count as not complete.
                if (snapshot.getChildrenCount() > 2) {
                    task3Progress.setText("3/3");
                    isTask3Completed = true;
                } else {
                    task3Progress.setText(totalRefers + "/3");
                    isTask3Completed = false;
                }
                refreshTaskStatus();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                task3Progress.setText("error");
                isTask3Completed = false;
            }
        };
        referRef.addValueEventListener(referListener);
    }

    //Refreshing tasks animation and claim button
    @SuppressLint("SetTextI18n")
    private void refreshTaskStatus() {
        // The listener below is attached for a single read, so every count change or claim
        // triggers one fresh read instead of stacking persistent listeners.
        Query taskStatusRef = taskReference.child("taskStatus");
        ValueEventListener taskStatusListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                //For watch Video Campaign task
                if (snapshot.child("watchVideoCampaign").exists()) {
                    // When a status exists, "claimed" sets the text to CLAIMED; any other value
                    // enables the button with a fade-in if task 2 is complete, and otherwise also
                    // sets the text to CLAIMED.
                    if (snapshot.child("watchVideoCampaign").getValue(String.class).equals("claimed")) {
                        claimVideoCampaign.setText("CLAIMED");
                    } else {
                        if (isTask2Completed) {
                            claimVideoCampaign.setEnabled(true);
                            claimVideoCampaign.animate().alpha(1f).setDuration(400L).start();
                        } else {
                            claimVideoCampaign.setText("CLAIMED");

                        }
                    }
                } else {
                    // When no status is stored, the button is enabled only if task 2 is complete;
                    // otherwise it is left in its current state.
                    if (isTask2Completed) {
                        claimVideoCampaign.setEnabled(true);
                        claimVideoCampaign.animate().alpha(1f).setDuration(400L).start();
                    }
                }

                //For Refer task
                if (snapshot.child("refer").exists()) {
                    // The refer button follows the same rules as the video campaign button, based
                    // on the refer status and isTask3Completed.
                    if (snapshot.child("refer").getValue(String.class).equals("claimed")) {
                        claimRefer.setText("CLAIMED");
                    } else {
                        if (isTask3Completed) {
                            claimRefer.setEnabled(true);
                            claimRefer.animate().alpha(1f).setDuration(400L).start();
                        } else
                            claimRefer.setText("CLAIMED");
                    }
                } else {
                    if (isTask3Completed) {
                        claimRefer.setEnabled(true);
                        claimRefer.animate().alpha(1f).setDuration(400L).start();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed status read sends the user to the same error screen used for a lost
                // connection.
                errorLoadingFailure("Failed to load tasks\n" + error.getMessage());
            }
        };
        taskStatusRef.addListenerForSingleValueEvent(taskStatusListener);

    }

    private void errorLoadingFailure(String error) {
        // dismiss rather than hide, because after an error the dialog is not shown again on this
        // instance.
        loadingDialog.dismiss();
        errorMsg.setText(error);

        // Moving each card by the screen width plus 200 pushes it fully off screen; on a 1080 px
        // screen that is 1280 px. Task 2 moves the opposite way from tasks 1 and 3.
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        task1Layout.animate().alpha(0f).translationX(screenWidth + 200).setDuration(1000L).setStartDelay(300L).start();
        task2Layout.animate().alpha(0f).translationX(-(screenWidth + 200)).setDuration(1000L).setStartDelay(300L).start();
        task3Layout.animate().alpha(0f).translationX(screenWidth + 200).setDuration(1000L).setStartDelay(300L).start();
        errorMsg.animate().alpha(1f).setStartDelay(500L).setDuration(1000L).start();
        // translationY 0 brings the retry button back to its position in the layout as it fades
        // in.
        tryAgain.animate().alpha(1).translationY(0).setDuration(800L).setStartDelay(500L).start();
    }

    //Update current time and date using the server time offset
    private void refreshTime() {
        // Reads the offset once and updates only the time strings and the date text; unlike the
        // listener in onCreateView, it does not rebuild taskReference.
        Query serverTimeOffsetRef = databaseInstance.getReference(".info/serverTimeOffset");
        ValueEventListener serverTimeListener = new ValueEventListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                long offset = snapshot.getValue(Long.class);
                long currentTime = System.currentTimeMillis() + offset;
                // The field is named through the outer instance because the local long currentTime
                // hides it.
                DailyTaskFragment.this.currentTime = new SimpleDateFormat("dd MMM, yyyy | hh:mm aaa").format(currentTime);
                dateAndDay = new SimpleDateFormat("dd MMM, yyyy").format(currentTime);
                date.setText(dateAndDay);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        serverTimeOffsetRef.addListenerForSingleValueEvent(serverTimeListener);
    }

    @SuppressLint("SimpleDateFormat")
    final void updateHistory(int coins, String reason) {
        // refreshTime only starts a one-time read; the history entry below takes the value
        // currentTime holds right now, and the read updates it when it arrives.
        refreshTime();
        DatabaseReference historyRef = databaseInstance.getReference("Users/"+ mAuth.getUid()+"/History/Coins");
        // push generates a new unique, time-ordered key locally; the same key names the child and
        // is stored inside the entry.
        String key = String.valueOf(historyRef.push().getKey());
        Map<String, Object> map = new HashMap<>();
        map.put("title", reason);
        map.put("coins", coins);
        map.put("key", key);
        // "+" marks the entry as coins added.
        map.put("status", "+");
        map.put("time", currentTime);
        historyRef.child(key).setValue(map);
    }

    /**
     * These static helpers run the same click handler as the matching button on the given
     * fragment; the View argument is not used.
     */
    public static void watchAdClick(DailyTaskFragment target, View v) {
        target.clickAd.callOnClick();
    }

    public static void claimVideoCampaignClick(DailyTaskFragment target, View v) {
        target.claimVideoCampaign.callOnClick();
    }

    public static void claimReferClick(DailyTaskFragment target, View v) {
        target.claimRefer.callOnClick();
    }

    public static void retryLoading(DailyTaskFragment target, View v) {
        target.tryAgain.callOnClick();
    }
}
