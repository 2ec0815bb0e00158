package app.campaign;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.i0_2;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.internal.f_2;
import com.google.android.gms.internal.ads.g1_2;
import com.google.firebase.auth.FirebaseAuth;
import com.gs.android.viewplus.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import s3.r0_2;

import s4.q00;
import s4.z00;
import s4.zj;
import s4.zm;

import y6.o0_2;

public class DailyTaskFragment extends Fragment {
    public Context context;
    public FirebaseAuth mAuth;
    public AdView adView;
    public t6.j_2 databaseInstance;
    public t6.g_2 mUserCoins, taskReference;
    public TextView date, task1Progress, task2Progress, task3Progress, errorMsg;
    public Button clickAd, claimVideoCampaign, claimRefer, tryAgain;
    public Dialog loadingDialog;
    public long currentTimeInMillis = 0;
    public String currentTime, dateAndDay;
    public int userCoins;
    public boolean isTask2Completed = false,isTask3Completed;
    public l3.e_2 adRequest;
    public CardView task1Layout, task2Layout, task3Layout;
    public t3.a_2 mInterstitialAd;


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
        databaseInstance = t6.j_2.b();
        mUserCoins = databaseInstance.d("Users/" + mAuth.c() + "/coins");



        //Initialize and Load AdMob ads and make request
        adRequest = new l3.e_2(new l3.e_2.a_2());
        adView = viewGroup.findViewById(R.id.adView);
        adView.a(adRequest);


        //Initialize loading dialog
        @SuppressLint("InflateParams") android.view.View myView = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(myView);
        loadingDialog.setCancelable(false);



        /*
        ======================================
         ***** Check if network is available*****
         ========================================
        */
        if (NetworkUtils.isNetworkConnected(context)) {
            loadingDialog.show();

            //Fix Time according server time offset and update the date TextView
            t6.o_2 serverTimeOffsetRef = t6.j_2.b().d(".info/serverTimeOffset");
            t6.q_2 serverTimeListener = new t6.q_2() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onDataChange(t6.b_2 snapshot) {
                    long offset = c7.a_2.b(snapshot.a.h.getValue(), Long.class);
                    currentTimeInMillis = System.currentTimeMillis() + offset;
                    dateAndDay = new SimpleDateFormat("dd MMM, yyyy").format(currentTimeInMillis);
                    currentTime = new SimpleDateFormat("dd MMM, yyyy | hh:mm aaa").format(currentTimeInMillis);

                    //Update data and time in text view
                    date.setText(dateAndDay);
                    taskReference = databaseInstance.c().e("Users/" + mAuth.c() + "/DailyTasks/" + dateAndDay);
                    loadTasks();
                    loadingDialog.hide();
                }

                @Override
                public void onCancelled(t6.c_2 error) {
                    loadingDialog.hide();
                    errorLoadingFailure(error.b);
                }
            };
            serverTimeOffsetRef.a(new o0_2(serverTimeOffsetRef.a, serverTimeListener, serverTimeOffsetRef.c()));

            //Load interstitial ad
            t3.a_2.a(context,getString(R.string.admob_interstitial_id), adRequest, new t3.b_2() {
                @Override
                public void onAdLoaded(t3.a_2 interstitialAd) {mInterstitialAd = interstitialAd;}
                @Override
                public void onAdFailedToLoad(l3.i_2 loadAdError) {mInterstitialAd = null;}

            });
        }
        else {
            errorLoadingFailure("No internet connection!\nPlease connect to the internet and try again.");
        }


        //Get user coins from firebase database
        t6.o_2 userCoinsRef = mUserCoins;
        t6.q_2 userCoinsListener = new t6.q_2() {
            @Override
            public void onDataChange(t6.b_2 snapshot) {
                userCoins = c7.a_2.b(snapshot.a.h.getValue(), Integer.class);
            }

            @Override
            public void onCancelled(t6.c_2 error) {
                error.b().printStackTrace();
            }
        };
        userCoinsRef.a(new o0_2(userCoinsRef.a, userCoinsListener, userCoinsRef.c()));



        /*****   Click Ad Button   ********/
        clickAd.setOnClickListener(view -> {
            if (NetworkUtils.isNetworkConnected(context)) {
                clickAd.setText("Loading...");

                //Load rewarded ad
                String adUnitId = getString(R.string.admob_rewarded_id);
                RewardedAdCallback loadCallback = new RewardedAdCallback(this);
                f_2.h(context, "Context cannot be null.");
                f_2.h(adUnitId, "AdUnitId cannot be null.");
                f_2.h(adRequest, "AdRequest cannot be null.");
                f_2.h(loadCallback, "LoadCallback cannot be null.");
                g1_2 rewardedAd = new g1_2(context, adUnitId);
                zm requestParcel = adRequest.a;
                try {
                    q00 adService = rewardedAd.a;
                    if (adService != null) {
                        adService.D1(zj.a.a(rewardedAd.b, requestParcel), new z00(loadCallback, rewardedAd));
                    }
                } catch (RemoteException e) {
                    r0_2.l("#007 Could not call remote method.", e);
                }
            }
            else
                Toast.makeText(context, "No network connection!\nPlease connect to the internet and try again.",Toast.LENGTH_SHORT).show();

        });


        /*****   Claim For completed video campaign task bonus   ********/
        claimVideoCampaign.setOnClickListener(view -> {

            //Show interstitial ad
            if (mInterstitialAd != null)
                mInterstitialAd.d(getActivity());

            //Disable claim button for preventing multiple clicks
            claimVideoCampaign.setEnabled(false);

            //Add reward coins to user acc
            mUserCoins.h(userCoins + 100);

            //Update task status
            taskReference.e("taskStatus").e("watchVideoCampaign").h("claimed");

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
                mInterstitialAd.d(getActivity());

            //Disable claim button for preventing multiple clicks
            claimRefer.setEnabled(false);

            //Add reward coins to user acc
            mUserCoins.h(userCoins + 300);

            //Update task status
            taskReference.e("taskStatus").e("refer").h("claimed");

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
            Fragment fr = new DailyTaskFragment();
            androidx.fragment.app.z_2 fragmentManager = getActivity().getSupportFragmentManager();
            i0_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
            transaction.g(R.id.container_layout, fr);
            transaction.c();
        });
        return viewGroup;

    }

    //Load all data related to daily tasks
    @SuppressLint("SetTextI18n")
    private void loadTasks() {

        //load task1 (watch ad daily) data
        t6.o_2 videoAdRef = taskReference.e("videoAd");
        t6.q_2 videoAdListener = new t6.q_2() {
            @Override
            public void onDataChange(t6.b_2 snapshot) {
                long totalWatchedAd = snapshot.b();
                task1Progress.setText(totalWatchedAd + "/20");
                if (snapshot.b() > 19) {
                    clickAd.setEnabled(false);
                    clickAd.setAlpha(0.5f);
                    clickAd.setText("END");
                } else {
                    clickAd.setEnabled(true);
                    clickAd.setAlpha(1f);
                }
            }

            @Override
            public void onCancelled(t6.c_2 error) {
                task1Progress.setText("error");
                clickAd.setEnabled(false);
                clickAd.setAlpha(0.5f);

            }
        };
        videoAdRef.a(new o0_2(videoAdRef.a, videoAdListener, videoAdRef.c()));

        //load task2 (watch video campaign) data
        t6.o_2 videoCampaignRef = taskReference.e("watchVideoCampaign");
        t6.q_2 videoCampaignListener = new t6.q_2() {
            @Override
            public void onDataChange(t6.b_2 snapshot) {
                long totalWatchedVideoCampaigns = snapshot.b();
                if (snapshot.b() > 4) {
                    task2Progress.setText("5/5");
                    isTask2Completed = true;
                } else {
                    task2Progress.setText(totalWatchedVideoCampaigns + "/5");
                    isTask2Completed = false;
                }
                refreshTaskStatus();
            }

            @Override
            public void onCancelled(t6.c_2 error) {
                task2Progress.setText("error");
                isTask2Completed = false;
            }
        };
        videoCampaignRef.a(new o0_2(videoCampaignRef.a, videoCampaignListener, videoCampaignRef.c()));

        //load task3 (Refer) data
        t6.o_2 referRef = taskReference.e("refer");
        t6.q_2 referListener = new t6.q_2() {
            @Override
            public void onDataChange(t6.b_2 snapshot) {
                long totalRefers = snapshot.b();
                if (snapshot.b() > 2) {
                    task3Progress.setText("3/3");
                    isTask3Completed = true;
                } else {
                    task3Progress.setText(totalRefers + "/3");
                    isTask3Completed = false;
                }
                refreshTaskStatus();
            }

            @Override
            public void onCancelled(t6.c_2 error) {
                task3Progress.setText("error");
                isTask3Completed = false;
            }
        };
        referRef.a(new o0_2(referRef.a, referListener, referRef.c()));
    }

    //Refreshing tasks animation and claim button
    @SuppressLint("SetTextI18n")
    private void refreshTaskStatus() {
        t6.o_2 taskStatusRef = taskReference.e("taskStatus");
        t6.q_2 taskStatusListener = new t6.q_2() {
            @Override
            public void onDataChange(t6.b_2 snapshot) {
                //For watch Video Campaign task
                if (!snapshot.a("watchVideoCampaign").a.h.isEmpty()) {
                    if (c7.a_2.b(snapshot.a("watchVideoCampaign").a.h.getValue(), String.class).equals("claimed")) {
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
                    if (isTask2Completed) {
                        claimVideoCampaign.setEnabled(true);
                        claimVideoCampaign.animate().alpha(1f).setDuration(400L).start();
                    }
                }

                //For Refer task
                if (!snapshot.a("refer").a.h.isEmpty()) {
                    if (c7.a_2.b(snapshot.a("refer").a.h.getValue(), String.class).equals("claimed")) {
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
            public void onCancelled(t6.c_2 error) {
                errorLoadingFailure("Failed to load tasks\n" + error.b);
            }
        };
        taskStatusRef.a(new o0_2(taskStatusRef.a, taskStatusListener, taskStatusRef.c()));

    }

    private void errorLoadingFailure(String error) {
        loadingDialog.dismiss();
        errorMsg.setText(error);

        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        task1Layout.animate().alpha(0f).translationX(screenWidth + 200).setDuration(1000L).setStartDelay(300L).start();
        task2Layout.animate().alpha(0f).translationX(-(screenWidth + 200)).setDuration(1000L).setStartDelay(300L).start();
        task3Layout.animate().alpha(0f).translationX(screenWidth + 200).setDuration(1000L).setStartDelay(300L).start();
        errorMsg.animate().alpha(1f).setStartDelay(500L).setDuration(1000L).start();
        tryAgain.animate().alpha(1).translationY(0).setDuration(800L).setStartDelay(500L).start();
    }

    //Update current time and date using the server time offset
    private void refreshTime() {
        t6.o_2 serverTimeOffsetRef = databaseInstance.d(".info/serverTimeOffset");
        t6.q_2 serverTimeListener = new t6.q_2() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDataChange(t6.b_2 snapshot) {
                long offset = c7.a_2.b(snapshot.a.h.getValue(), Long.class);
                long currentTime = System.currentTimeMillis() + offset;
                DailyTaskFragment.this.currentTime = new SimpleDateFormat("dd MMM, yyyy | hh:mm aaa").format(currentTime);
                dateAndDay = new SimpleDateFormat("dd MMM, yyyy").format(currentTime);
                date.setText(dateAndDay);
            }

            @Override
            public void onCancelled(t6.c_2 error) {
            }
        };
        serverTimeOffsetRef.a(new o0_2(serverTimeOffsetRef.a, serverTimeListener, serverTimeOffsetRef.c()));
    }

    @SuppressLint("SimpleDateFormat")
    final void updateHistory(int coins, String reason) {
        refreshTime();
        t6.g_2 historyRef = databaseInstance.d("Users/"+ mAuth.c()+"/History/Coins");
        String key = String.valueOf(historyRef.g().f());
        Map<String, Object> map = new HashMap<>();
        map.put("title", reason);
        map.put("coins", coins);
        map.put("key", key);
        map.put("status", "+");
        map.put("time", currentTime);
        historyRef.e(key).h(map);
    }
}
