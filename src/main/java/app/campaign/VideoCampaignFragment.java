/*
 * Runs a watch-to-earn video screen. It picks a campaign from the Campaigns node in Firebase that
 * the user did not create and has not already watched or skipped, and plays it in an embedded
 * YouTube player. When the played second reaches the campaign duration, it credits the user's
 * coins and advances the campaign's view count. Watched keys are kept locally as one growing
 * string in shared preferences, which loadNewVideo checks before choosing a campaign. refreshTime
 * reads the server clock offset asynchronously and fills currentTime and taskReference, which the
 * reward path uses for history and daily-task records; failures swap the player for an error
 * message and a try-again button that rebuilds the fragment.
 */
package app.campaign;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.gs.android.viewplus.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class VideoCampaignFragment extends Fragment {
    public TextView currentSecond, duration, coins, title, errorMsg;
    public ImageView coinImg;
    /**
     * videoDuration holds the campaign length in whole seconds as text so it can be compared with
     * the player's truncated current second; key is the campaign being shown; currentTime is the
     * last formatted server time from refreshTime.
     */
    public String videoDuration, key, currentTime;
    /**
     * Coins is the reward for the current campaign and views its view count when loaded; userCoins
     * mirrors the user's balance through the listener registered in onCreateView.
     */
    public int Coins, views, userCoins;
    public YouTubePlayerView youTubePlayerView;
    /**
     * Makes the reward fire once per video; loadNewVideo resets it when a new video starts.
     */
    public boolean isRewarded = false;

    public FirebaseDatabase firebaseDatabase;
    /**
     * mUserCoins points at this user's balance and campaigns at all campaigns. userCampaigns
     * points at the owner's copy of the current campaign's view count, and taskReference at
     * today's daily-task node once refreshTime has returned.
     */
    public DatabaseReference mUserCoins, campaigns, userCampaigns, taskReference;
    public AdView adView;
    public Button skipVideo, tryAgain;
    public SharedPreferences sharedPreferences, toolsPreferences;
    public Context context;
    public FirebaseAuth mAuth;
    public YouTubePlayer player;
    public AdRequest adRequest;
    public Dialog loadingDialog;
    public Dialog skipVideoDialog;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch autoPlay;

    /**
     * Used both as the preferences file name and as the key of the single string inside it that
     * lists watched or skipped campaign keys separated by " | ".
     */
    public static String sharedPreferenceKey = "watchedCampaignKey";
    /**
     * File for one-off flags; its "skipVideo" entry set to "true" suppresses the skip confirmation
     * dialog.
     */
    public static String sharedPreferenceToolsKey = "tools";

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.video_campaign_fragment, container, false);

        // get context
        context = getContext();

        // initialise firebase
        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        campaigns = firebaseDatabase.getReference("Campaigns");
        mUserCoins = firebaseDatabase.getReference("Users/" + mAuth.getUid() + "/coins");

        // initialise shared preferences
        sharedPreferences = context.getSharedPreferences(sharedPreferenceKey, Context.MODE_PRIVATE);
        toolsPreferences = context.getSharedPreferences(sharedPreferenceToolsKey, Context.MODE_PRIVATE);

        // initialise views
        youTubePlayerView = viewGroup.findViewById(R.id.video_player);
        currentSecond = viewGroup.findViewById(R.id.current_time);
        duration = viewGroup.findViewById(R.id.playable_time);
        coins = viewGroup.findViewById(R.id.coins);
        coinImg = viewGroup.findViewById(R.id.coin_img);
        autoPlay = viewGroup.findViewById(R.id.auto_play);
        title = viewGroup.findViewById(R.id.title);
        errorMsg = viewGroup.findViewById(R.id.error_msg);
        skipVideo = viewGroup.findViewById(R.id.skip);
        tryAgain = viewGroup.findViewById(R.id.try_again);
        adView = viewGroup.findViewById(R.id.adView);

        // The same request is reused for the interstitial loaded in showSkipVideoDialog.
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // initialise dialogs
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);

        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(view);
        // Not cancelable, so it stays up while a campaign loads; it is closed by loadNewVideo on
        // success or by errorLoadingFailure.
        loadingDialog.setCancelable(false);

        // load new video

        if (NetworkUtils.isNetworkConnected(context)) {
            loadingDialog.show();

            // Registering the player view as a lifecycle observer ties its playback and release to
            // the fragment lifecycle.
            getLifecycle().addObserver(youTubePlayerView);

            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    // The player is stored before loadNewVideo, whose callback calls
                    // player.loadVideo once campaign data arrives.
                    player = youTubePlayer;
                    loadNewVideo();
                }

                @Override
                public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
                    currentSecond.setText(String.valueOf((int) second));

                    // Example: a stored duration of 30.0 becomes videoDuration "30"; at second
                    // 30.7 the cast gives 30, the strings match, and the reward runs once because
                    // isRewarded is set before onPlayingSuccessful.
                    if (!isRewarded && String.valueOf((int) second).equals(videoDuration)) {
                        // award
                        youTubePlayer.pause();
                        isRewarded = true;
                        onPlayingSuccessful();

                    }
                }

                @Override
                public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                    errorLoadingFailure("YouTubePlayer error: \n" + error.toString());
                }
            });

            // Starts the server-time lookup early so currentTime and taskReference are normally
            // filled before the first reward.
            refreshTime();

        } else {
            errorLoadingFailure("No internet connection!\nPlease connect to the internet and try again.");
        }

        skipVideo.setOnClickListener(v -> showSkipVideoDialog(v));
        tryAgain.setOnClickListener(v -> reloadFragment(this, v));

        ValueEventListener userCoinsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NotNull DataSnapshot snapshot) {
                userCoins = snapshot.getValue(Integer.class);
            }

            @Override
            public void onCancelled(@NotNull DatabaseError error) {
                error.toException().printStackTrace();
            }
        };
        // Keeps userCoins in step with the stored balance on every change.
        mUserCoins.addValueEventListener(userCoinsListener);

        autoPlay.setOnCheckedChangeListener((button, checked) -> onAutoPlayToggled(this, button, checked));

        return viewGroup;
    }

    /**
     * Shared failure path: closes the loading dialog, slides the player, title and counters off
     * screen with staggered delays, hides the skip button and fades in the error text and
     * try-again button.
     */
    private void errorLoadingFailure(String error) {
        loadingDialog.dismiss();
        errorMsg.setText(error);
        youTubePlayerView.animate().alpha(0).translationY(-2000).setDuration(1000).start();
        title.animate().alpha(0).translationY(-2000).setDuration(1000).setStartDelay(100).start();
        currentSecond.animate().alpha(0).translationX(-1000).setDuration(1000).setStartDelay(120).start();
        duration.animate().alpha(0).translationX(-1000).setDuration(1000).setStartDelay(150).start();
        coinImg.animate().alpha(0).translationX(-1000).setDuration(1000).setStartDelay(170).start();
        coins.animate().alpha(0).translationX(1000).setDuration(1000).setStartDelay(140).start();
        autoPlay.animate().alpha(0).translationX(1000).setDuration(1000).setStartDelay(170).start();
        errorMsg.animate().alpha(1).setStartDelay(500).setDuration(1000).start();
        skipVideo.animate().alpha(0).translationY(300).setDuration(800).setStartDelay(150).start();
        tryAgain.animate().alpha(1).translationY(0).setDuration(800).setStartDelay(500).start();
    }

    private void showSkipVideoDialog(View v) {
        // An interstitial is requested on every skip and shown only if it loads; the skip itself
        // does not wait for it.
        InterstitialAd.load(context, getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd.show(getActivity());
            }
        });

        String skipVideoString = toolsPreferences.getString("skipVideo", "");
        // Until the user ticks the checkbox and confirms, a confirmation dialog is shown;
        // afterwards skipping happens at once.
        if (!skipVideoString.equals("true")) {
            // show dialog only on first time
            TextView positive, negative;
            skipVideoDialog = new Dialog(context);
            @SuppressLint("InflateParams")
            View dialogView = LayoutInflater.from(context).inflate(R.layout.skip_video_dialog_view, null);

            CheckBox checkBox = dialogView.findViewById(R.id.checkbox);
            positive = dialogView.findViewById(R.id.positive_button);
            negative = dialogView.findViewById(R.id.negative_button);

            checkBox.setOnCheckedChangeListener((checkBox1, b) -> {
                // Ticking the box disables and dims the cancel button, so the only way out is to
                // confirm.
                negative.setEnabled(!b);
                negative.setAlpha(b ? 0.4f : 1f);
            });

            negative.setOnClickListener(view -> dismissSkipVideoDialog(this, view));

            positive.setOnClickListener(view -> {
                // Appending the key keeps loadNewVideo from picking this campaign again.
                sharedPreferences.edit().putString(sharedPreferenceKey, sharedPreferences.getString(sharedPreferenceKey, "") + " | " + key).apply();

                if (checkBox.isChecked()) {
                    toolsPreferences.edit().putString("skipVideo", "true").apply();
                }
                player.pause();
                loadNewVideo();
                skipVideoDialog.dismiss();
            });


            skipVideoDialog.setContentView(dialogView);
            skipVideoDialog.show();
        } else {
            loadNewVideo();
            sharedPreferences.edit().putString(sharedPreferenceKey, sharedPreferences.getString(sharedPreferenceKey, "") + " | " + key).apply();
        }
    }

    private void loadNewVideo() {

        if (!NetworkUtils.isNetworkConnected(context)) {
            errorLoadingFailure("No internet connection!\nPlease connect to the internet and try again.");

        } else {
            // Avoids a second show when the dialog is already up from onCreateView.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            // Skip stays hidden while loading and is brought back with a delay once a campaign is
            // chosen.
            skipVideo.animate().alpha(0).translationY(300).setDuration(800).start();

            campaigns.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    errorLoadingFailure("Campaign Loading error\n" + error.getMessage());
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // An empty node and a node with nothing left for this user get different
                    // messages.
                    if (snapshot.getChildrenCount() != 0) {
                        int iteration = 0;
                        // Takes the first campaign, in snapshot order, that another user created
                        // and whose key is not in the watched string. iteration counts children so
                        // the "none available" message appears only when the last child is also
                        // rejected.
                        for (DataSnapshot videoObject : snapshot.getChildren()) {
                            iteration++;
                            HashMap<String, Object> campaignObjectMap = videoObject.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {});
                            if (!("" + campaignObjectMap.get("uid")).equals(mAuth.getUid())) {
                                if (!sharedPreferences.getString("watchedCampaignKey", "").contains(videoObject.getKey())) {
                                    // Numbers may come back as whole or decimal values; stripping
                                    // ".0" and parsing through double turns, for example, duration
                                    // 45.0 into "45" and coins 10.0 into 10.
                                    videoDuration = String.valueOf(campaignObjectMap.get("duration")).replace(".0", "");
                                    Coins = (int) Double.parseDouble(String.valueOf(campaignObjectMap.get("coins")));
                                    key = String.valueOf(campaignObjectMap.get("key"));
                                    views = (int) Double.parseDouble(String.valueOf(campaignObjectMap.get("views")));

                                    title.setText(String.valueOf(campaignObjectMap.get("title")));
                                    coins.setText(Coins + " coins");
                                    duration.setText("/" + videoDuration + " sec");

                                    // Starts at second 0; isRewarded is reset right after so the
                                    // new video can pay out.
                                    player.loadVideo(campaignObjectMap.get("videoId") + "", 0);
                                    isRewarded = false;
                                    loadingDialog.dismiss();

                                    // Points at the owner's Recent/Campaigns entry so
                                    // onPlayingSuccessful can copy the new view count there.
                                    userCampaigns = firebaseDatabase.getReference("Users/" + campaignObjectMap.get("uid") + "/Recent/Campaigns/" + key + "/views");
                                    skipVideo.animate().alpha(1).translationY(0).setDuration(800).setStartDelay(1000).start();
                                    break;
                                } else if (snapshot.getChildrenCount() == iteration) {
                                    errorLoadingFailure("No campaigns available for you!\nPlease try after sometime.");
                                }

                            } else if (snapshot.getChildrenCount() == iteration) {
                                errorLoadingFailure("No campaigns available for you!\nPlease try after sometime.");
                            }
                        }

                    } else {
                        errorLoadingFailure("No campaign available!\nPlease try after sometime.");
                    }

                }
            });

        }
    }

    /**
     * Records the payout: marks the campaign watched locally and pushes a history entry under this
     * user's History/Coins, using a generated key that is also stored inside the entry.
     */
    private void updateHistory(int coins, String key) {
        sharedPreferences.edit().putString(sharedPreferenceKey, sharedPreferences.getString(sharedPreferenceKey, "") + " | " + key).apply();

        DatabaseReference coinCampaignHistory = firebaseDatabase.getReference("Users/" + mAuth.getUid() + "/History/Coins");

        String historyKey = String.valueOf(coinCampaignHistory.push().getKey());

        HashMap<String, Object> coinMap = new HashMap<>();
        coinMap.put("title", "Watched a video");
        coinMap.put("coins", coins);
        coinMap.put("key", historyKey);
        coinMap.put("status", "+");
        // currentTime comes from the last refreshTime call that has returned and stays null until
        // one has.
        coinMap.put("time", currentTime);

        coinCampaignHistory.child(historyKey).setValue(coinMap);
    }

    private void updateTask(String key) {
        // taskReference is set only in refreshTime's callback, so the daily task is not written
        // until that read has returned.
        if (taskReference != null)
            taskReference.child("watchVideoCampaign").child(key).setValue(1);
    }

    private void refreshTime() {
        Query offsetRef = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");

        ValueEventListener offsetListener = new ValueEventListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Adding the offset to the device clock estimates server time, e.g. device
                // 1,000,000 ms with offset -5,000 gives 995,000 ms.
                long offset = snapshot.getValue(Long.class);
                long estimatedServerTimeMs = System.currentTimeMillis() + offset;
                SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM, yyyy | hh:mm aaa");
                currentTime = timeFormat.format(estimatedServerTimeMs);

                String currentDate = new SimpleDateFormat("dd MMM, yyyy").format(estimatedServerTimeMs);

                // Daily tasks are grouped by the server-derived date, formatted in the device's
                // default time zone.
                taskReference = firebaseDatabase.getReference().child("Users/" + mAuth.getUid() + "/DailyTasks/" + currentDate);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        offsetRef.addListenerForSingleValueEvent(offsetListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the fragment.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Reward sequence after a full watch. The campaign is read once and then either removed or has
     * its views bumped, and the coin credit is a server-side increment, so it adds to whatever
     * balance is stored.
     */
    public void onPlayingSuccessful() {
        // The lookup is asynchronous, so the history and task writes below use values from an
        // earlier refreshTime call.
        refreshTime();
        sharedPreferences.edit().putString(sharedPreferenceKey, sharedPreferences.getString(sharedPreferenceKey, "") + " | " + key).apply();

        campaigns.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    userCampaigns.setValue(snapshot.child("views").getValue(int.class) + 1);
                    // Removes the campaign when this view reaches the target: views 9 with target
                    // 10 gives 11 > 10, so it is deleted; views 8 gives 10 > 10, false, so views
                    // becomes 9. The owner's copy is written first either way.
                    if (snapshot.child("views").getValue(int.class) + 2 > snapshot.child("viewTarget").getValue(int.class)) {
                        campaigns.child(key).setValue(null);
                    } else {
                        campaigns.child(key + "/views").setValue(snapshot.child("views").getValue(int.class) + 1);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NotNull DatabaseError error) {
                error.toException().printStackTrace();
            }
        });

        mUserCoins.setValue(ServerValue.increment(Coins));

        updateHistory(Coins, key);
        updateTask(key);

        // With autoplay on, the next campaign loads straight after the payout.
        if (autoPlay.isChecked()) {
            loadNewVideo();
        }

    }

    /**
     * Replaces the fragment in container_layout with a new instance, which reruns onCreateView and
     * with it the network check, player setup and campaign load.
     */
    public static void reloadFragment(VideoCampaignFragment videoCampaignFragment, View view) {
        VideoCampaignFragment fragment = new VideoCampaignFragment();
        FragmentManager fragmentManager = videoCampaignFragment.getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_layout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Static entry points that forward a click to the given fragment instance.
     */
    public static void onSkipVideoClick(VideoCampaignFragment videoCampaignFragment, View view) {
        videoCampaignFragment.showSkipVideoDialog(view);
    }

    public static void onViewClick(VideoCampaignFragment videoCampaignFragment, View view) {
        reloadFragment(videoCampaignFragment, view);
    }

    public static void dismissSkipVideoDialog(VideoCampaignFragment videoCampaignFragment, View view) {
        videoCampaignFragment.skipVideoDialog.dismiss();
    }

    public static void onAutoPlayToggled(VideoCampaignFragment videoCampaignFragment, CompoundButton view, boolean checked) {
        // Called from the switch's own change listener with the state it already has.
        videoCampaignFragment.autoPlay.setChecked(checked);
    }
}
