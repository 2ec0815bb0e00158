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
import androidx.fragment.app.i0_2;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.gs.android.viewplus.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import y6.o0_2;

public class VideoCampaignFragment extends Fragment {
    public TextView currentSecond, duration, coins, title, errorMsg;
    public ImageView coinImg;
    public String videoDuration, key, currentTime;
    public int Coins, views, userCoins;
    public YouTubePlayerView youTubePlayerView;
    public boolean isRewarded = false;

    public t6.j_2 firebaseDatabase;
    public t6.g_2 mUserCoins, campaigns, userCampaigns, taskReference;
    public AdView adView;
    public Button skipVideo, tryAgain;
    public SharedPreferences sharedPreferences, toolsPreferences;
    public Context context;
    public FirebaseAuth mAuth;
    public c8.e_2 player;
    public l3.e_2 adRequest;
    public Dialog loadingDialog;
    public Dialog skipVideoDialog;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch autoPlay;

    public static String sharedPreferenceKey = "watchedCampaignKey";
    public static String sharedPreferenceToolsKey = "tools";

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.video_campaign_fragment, container, false);

        // get context
        context = getContext();

        // initialise firebase
        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = t6.j_2.b();
        campaigns = firebaseDatabase.d("Campaigns");
        mUserCoins = firebaseDatabase.d("Users/" + mAuth.c() + "/coins");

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

        adRequest = new l3.e_2(new l3.e_2.a_2());
        adView.a(adRequest);

        // initialise dialogs
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);

        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(false);

        // load new video

        if (NetworkUtils.isNetworkConnected(context)) {
            loadingDialog.show();

            getLifecycle().a(youTubePlayerView);

            youTubePlayerView.h.getYouTubePlayer$core_release().f(new d8.a_2() {
                @Override
                public void onReady(@NonNull c8.e_2 youTubePlayer) {
                    player = youTubePlayer;
                    loadNewVideo();
                }

                @Override
                public void onCurrentSecond(@NonNull c8.e_2 youTubePlayer, float second) {
                    currentSecond.setText(String.valueOf((int) second));

                    if (!isRewarded && String.valueOf((int) second).equals(videoDuration)) {
                        // award
                        youTubePlayer.b();
                        isRewarded = true;
                        onPlayingSuccessful();

                    }
                }

                @Override
                public void onError(@NonNull c8.e_2 youTubePlayer, @NonNull c8.c_2 error) {
                    errorLoadingFailure("YouTubePlayer error: \n" + error.toString());
                }
            });

            refreshTime();

        } else {
            errorLoadingFailure("No internet connection!\nPlease connect to the internet and try again.");
        }

        skipVideo.setOnClickListener(v -> showSkipVideoDialog(v));
        tryAgain.setOnClickListener(v -> reloadFragment(this, v));

        t6.q_2 userCoinsListener = new t6.q_2() {
            @Override
            public void onDataChange(@NotNull t6.b_2 task) {
                userCoins = c7.a_2.b(task.a.h.getValue(), Integer.class).intValue();
            }

            @Override
            public void onCancelled(@NotNull t6.c_2 error) {
                error.b().printStackTrace();
            }
        };
        mUserCoins.a(new o0_2(mUserCoins.a, userCoinsListener, mUserCoins.c()));

        autoPlay.setOnCheckedChangeListener((v, t) -> onAutoPlayToggled(this, v, t));

        return viewGroup;
    }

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
        t3.a_2.a(context, getString(R.string.admob_interstitial_id), adRequest, new t3.b_2() {
            @Override
            public void onAdLoaded(@NonNull t3.a_2 interstitialAd) {
                interstitialAd.d(getActivity());
            }
        });

        String skipVideoString = toolsPreferences.getString("skipVideo", "");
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
                negative.setEnabled(!b);
                negative.setAlpha(b ? 0.4f : 1f);
            });

            negative.setOnClickListener(view -> dismissSkipVideoDialog(this, view));

            positive.setOnClickListener(view -> {
                sharedPreferences.edit().putString(sharedPreferenceKey, sharedPreferences.getString(sharedPreferenceKey, "") + " | " + key).apply();

                if (checkBox.isChecked()) {
                    toolsPreferences.edit().putString("skipVideo", "true").apply();
                }
                player.b();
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
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

            skipVideo.animate().alpha(0).translationY(300).setDuration(800).start();

            campaigns.b(new t6.q_2() {
                @Override
                public void onCancelled(@NonNull t6.c_2 error) {
                    errorLoadingFailure("Campaign Loading error\n" + error.b);
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onDataChange(@NonNull t6.b_2 task) {
                    if ((int) task.b() != 0) {
                        t6.l_2<HashMap<String, Object>> typeIndicator = new t6.l_2<HashMap<String, Object>>() {};
                        int iteration = 0;
                        for (g7.m_2 childNode : task.a) {
                            t6.b_2 videoObject = new t6.b_2(task.b.e(childNode.a.h), g7.i_2.s(childNode.b));
                            iteration++;
                            Object value = videoObject.a.h.getValue();
                            // resolve the map type from the type indicator's generic superclass
                            Type genericSuperclass = typeIndicator.getClass().getGenericSuperclass();
                            if (!(genericSuperclass instanceof ParameterizedType)) {
                                throw new t6.d_2("Not a direct subclass of GenericTypeIndicator: " + genericSuperclass);
                            }
                            ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
                            if (!parameterizedType.getRawType().equals(t6.l_2.class)) {
                                throw new t6.d_2("Not a direct subclass of GenericTypeIndicator: " + genericSuperclass);
                            }
                            HashMap<String, Object> campaignObjectMap = (HashMap<String, Object>) c7.a_2.c(value, parameterizedType.getActualTypeArguments()[0]);
                            if (!("" + campaignObjectMap.get("uid")).equals(mAuth.c())) {
                                if (!sharedPreferences.getString("watchedCampaignKey", "").contains(videoObject.c())) {
                                    videoDuration = String.valueOf(campaignObjectMap.get("duration")).replace(".0", "");
                                    Coins = (int) Double.parseDouble(String.valueOf(campaignObjectMap.get("coins")));
                                    key = String.valueOf(campaignObjectMap.get("key"));
                                    views = (int) Double.parseDouble(String.valueOf(campaignObjectMap.get("views")));

                                    title.setText(String.valueOf(campaignObjectMap.get("title")));
                                    coins.setText(Coins + " coins");
                                    duration.setText("/" + videoDuration + " sec");

                                    player.e(campaignObjectMap.get("videoId") + "", 0);
                                    isRewarded = false;
                                    loadingDialog.dismiss();

                                    userCampaigns = firebaseDatabase.d("Users/" + campaignObjectMap.get("uid") + "/Recent/Campaigns/" + key + "/views");
                                    skipVideo.animate().alpha(1).translationY(0).setDuration(800).setStartDelay(1000).start();
                                    break;
                                } else if (task.b() == iteration) {
                                    errorLoadingFailure("No campaigns available for you!\nPlease try after sometime.");
                                }

                            } else if (task.b() == iteration) {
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

    private void updateHistory(int coins, String key) {
        sharedPreferences.edit().putString(sharedPreferenceKey, sharedPreferences.getString(sharedPreferenceKey, "") + " | " + key).apply();

        t6.g_2 coinCampaignHistory = firebaseDatabase.d("Users/" + mAuth.c() + "/History/Coins");

        String historyKey = String.valueOf(coinCampaignHistory.g().f());

        HashMap<String, Object> coinMap = new HashMap<>();
        coinMap.put("title", "Watched a video");
        coinMap.put("coins", coins);
        coinMap.put("key", historyKey);
        coinMap.put("status", "+");
        coinMap.put("time", currentTime);

        coinCampaignHistory.e(historyKey).h(coinMap);
    }

    private void updateTask(String key) {
        if (taskReference != null)
            taskReference.e("watchVideoCampaign").e(key).h(1);
    }

    private void refreshTime() {
        t6.o_2 offsetRef = t6.j_2.b().d(".info/serverTimeOffset");

        t6.q_2 offsetListener = new t6.q_2() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDataChange(t6.b_2 snapshot) {
                long offset = c7.a_2.b(snapshot.a.h.getValue(), Long.class).longValue();
                long estimatedServerTimeMs = System.currentTimeMillis() + offset;
                SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM, yyyy | hh:mm aaa");
                currentTime = timeFormat.format(estimatedServerTimeMs);

                String currentDate = new SimpleDateFormat("dd MMM, yyyy").format(estimatedServerTimeMs);

                taskReference = firebaseDatabase.c().e("Users/" + mAuth.c() + "/DailyTasks/" + currentDate);
            }

            @Override
            public void onCancelled(t6.c_2 error) {
            }
        };
        offsetRef.a(new o0_2(offsetRef.a, offsetListener, offsetRef.c()));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public void onPlayingSuccessful() {
        refreshTime();
        sharedPreferences.edit().putString(sharedPreferenceKey, sharedPreferences.getString(sharedPreferenceKey, "") + " | " + key).apply();

        campaigns.e(key).b(new t6.q_2() {
            @Override
            public void onDataChange(@NonNull t6.b_2 snapshot) {
                try {
                    userCampaigns.h(((Integer) snapshot.a("views").d(int.class)).intValue() + 1);
                    if (((Integer) snapshot.a("views").d(int.class)).intValue() + 2 > ((Integer) snapshot.a("viewTarget").d(int.class)).intValue()) {
                        campaigns.e(key).h(null);
                    } else {
                        campaigns.e(key + "/views").h(((Integer) snapshot.a("views").d(int.class)).intValue() + 1);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NotNull t6.c_2 error) {
                error.b().printStackTrace();
            }
        });

        mUserCoins.h(userCoins + Coins);

        updateHistory(Coins, key);
        updateTask(key);

        if (autoPlay.isChecked()) {
            loadNewVideo();
        }

    }

    public static void reloadFragment(VideoCampaignFragment videoCampaignFragment, View view) {
        VideoCampaignFragment fragment = new VideoCampaignFragment();
        androidx.fragment.app.z_2 fragmentManager = videoCampaignFragment.getActivity().getSupportFragmentManager();
        i0_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
        fragmentTransaction.g(R.id.container_layout, fragment);
        fragmentTransaction.c();
    }

    public static void dismissSkipVideoDialog(VideoCampaignFragment videoCampaignFragment, View view) {
        videoCampaignFragment.skipVideoDialog.dismiss();
    }

    public static void onAutoPlayToggled(VideoCampaignFragment videoCampaignFragment, CompoundButton view, boolean checked) {
        videoCampaignFragment.autoPlay.setChecked(true);
    }
}
