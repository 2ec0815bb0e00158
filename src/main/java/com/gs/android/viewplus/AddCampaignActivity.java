/*
 * Lets a signed-in user turn a video, passed in as a JSON extra, into a view campaign paid for
 * with coins. onCreate parses the extra, derives the video length in seconds, fills the views and
 * watch-time spinners, and attaches a live listener on the user's coin balance. Every spinner
 * change or balance change recomputes the cost and enables publish only when the balance covers
 * it. Publishing goes through a confirm dialog and a network check, then writes the campaign under
 * Campaigns and the user's Recent list, deducts the cost on the server, logs a history entry and
 * finishes. The balance listener is kept in a field so onDestroy can detach it.
 */
package com.gs.android.viewplus;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.campaign.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AddCampaignActivity extends AppCompatActivity {
    /**
     * New campaigns are pushed under Campaigns, mUserCoins points at the user's coin balance, and
     * recentCampaign at the user's own campaign copies; all three are set in onCreate from the
     * current uid.
     */
    public DatabaseReference campaigns, mUserCoins, recentCampaign;
    /**
     * Video fields parsed from the launch extra; createCampaign copies title, videoId, thumbnail,
     * smallThumbnail and channelId from it.
     */
    public HashMap<String, Object> data = new HashMap<>();
    public FirebaseAuth mAuth;
    public TextView title, toolbarCoins, error, tips, required_coins;
    public Spinner selectViews, selectDuration;
    public ArrayList<String> views = new ArrayList<>();
    public ArrayList<String> duration = new ArrayList<>();
    public Button publish;
    public ImageView thumbnail;
    /**
     * videoDuration is the video length in seconds from calculateDuration; userCoins is the
     * balance, first from the extra and then from the live listener.
     */
    public int videoDuration, userCoins = 0;
    /**
     * Server-adjusted time text, written asynchronously by refreshTime and read by updateHistory.
     */
    public String currentTime;
    public AdView adView;
    /**
     * Null until the interstitial loads, and reset to null if loading fails; onConfirmPublish
     * shows it only when set.
     */
    public InterstitialAd mInterstitialAd;
    public AdRequest adRequest;
    /**
     * Kept from addValueEventListener so onDestroy can remove the same listener.
     */
    public ValueEventListener coinsListener;

    private void onBackClick(View view) {
        finish();
    }

    private void onPublishClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to create this Campaign");
        // Only Yes continues to onConfirmPublish; Cancel just dismisses the dialog.
        builder.setPositiveButton("Yes", (dialog, which) -> onConfirmPublish(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> {
        });
        builder.show();
    }

    private void onConfirmPublish(DialogInterface dialogInterface, int i) {
        // The ad is shown if one has loaded, but createCampaign runs straight after without
        // waiting for the ad to close, and that call finishes the activity.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(AddCampaignActivity.this);
        }
        createCampaign();
    }

    private void onCloseDialog(DialogInterface dialogInterface, int i) {
        finish();
    }

    private void openWifiSettings(DialogInterface dialogInterface, int i) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Static overloads that take the activity as target and forward to the private handler of the
     * same name.
     */
    public static void onBackClick(AddCampaignActivity target, View v) {
        target.onBackClick(v);
    }

    public static void onPublishClick(AddCampaignActivity target, View v) {
        target.onPublishClick(v);
    }

    public static void onConfirmPublish(AddCampaignActivity target, DialogInterface dialogInterface, int i) {
        target.onConfirmPublish(dialogInterface, i);
    }

    public static void onCloseDialog(AddCampaignActivity target, DialogInterface dialogInterface, int i) {
        target.onCloseDialog(dialogInterface, i);
    }

    public static void openWifiSettings(AddCampaignActivity target, DialogInterface dialogInterface, int i) {
        target.openWifiSettings(dialogInterface, i);
    }

    private void refreshTime() {
        // Reads the client's clock offset from the server's .info/serverTimeOffset node and adds
        // it to the local time, so the stored time follows the server clock rather than the
        // device's.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            @SuppressLint("SimpleDateFormat")
            public void onDataChange(DataSnapshot snapshot) {
                long offset = snapshot.getValue(Long.class);
                long estimatedServerTime = System.currentTimeMillis() + offset;
                // Produces text with day, abbreviated month and year, then 12-hour time with an
                // AM/PM marker.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy | hh:mm aaa");
                // Set only when the callback fires, after refreshTime has already returned.
                currentTime = sdf.format(estimatedServerTime);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

    }

    private void updateHistory(int coins, int views, int duration) {
        // This call only schedules a later update; the entry below stores the currentTime already
        // held, normally from the call made in onCreate, because the callback cannot run before
        // this method returns on the main thread.
        refreshTime();
        DatabaseReference history = FirebaseDatabase.getInstance().getReference("Users/" + mAuth.getUid() + "/History/Coins");
        // A fresh push key names the entry and is also stored inside it as key.
        String key = String.valueOf(history.push().getKey());
        HashMap<String, Object>
                updateMap = new HashMap<>();

        // Watch time in whole minutes is duration × views / 60 with integer division, so 40
        // seconds × 20 views gives 800 / 60 = 13 minutes.
        updateMap.put("title", "Successfully created a video campaign of " + views + " views and " + (duration * views) / 60 + " minutes watch time.");
        updateMap.put("coins", coins);
        updateMap.put("key", key);
        // The "-" status makes EarningHistoryAdapter show this entry as Debited.
        updateMap.put("status", "-");
        updateMap.put("time", currentTime);
        history.child(key).setValue(updateMap);
    }

    /**
     * Cost is half the watch time, rounded down, times the view count: 20 views at 40 seconds
     * gives 20 × 20 = 400 coins, and 10 views at 45 seconds gives 22 × 10 = 220.
     */
    private static int calculateCoins(int views, int watchTime, int discount) {
        int coin = watchTime / 2;
        int coins = coin * views;
        // discount goes through integer division, so with the 0 every caller passes, percent is 0
        // and the factor 1 − percent leaves coins unchanged.
        int percent = discount / 100;
        coins = coins * (1 - percent);

        return coins;
    }

    // Reads an ISO 8601 duration such as "PT4M13S" into seconds; anything with hours counts as one hour.
    private int calculateDuration(String readDuration) {

        // The hour check short-circuits before any parsing; seconds-only input such as "PT45S"
        // skips both branches and the last return gives 45.
        if (readDuration.contains("H"))
            return 60 * 60;
        else if (readDuration.contains("M")) {
            // For "PT4M13S" the minutes text between index 2 and the M is "4", giving 240; the
            // seconds text after the M and before the S is "13", so the result is 253. "PT5M" has
            // no S and gives 300.
            int minutes = Integer.parseInt(readDuration.substring(2, readDuration.indexOf("M"))) * 60;
            int seconds = readDuration.contains("S") ? Integer.parseInt(readDuration.substring(readDuration.lastIndexOf("M") + 1, readDuration.indexOf("S"))) : 0;
            return minutes + seconds;
        } else
            return Integer.parseInt(readDuration.substring(2, readDuration.indexOf("S")));

    }

    /**
     * True when the balance covers the cost computed the same way as the displayed figure; an
     * exact match is enough.
     */
    private static boolean validateCoins(int userCoins, int views, int duration, int discount) {
        int coins = calculateCoins(views, duration, discount);
        return userCoins >= coins;
    }

    /**
     * Shown when createCampaign finds no connection: Connect opens the system Wi-Fi settings,
     * Cancel closes the activity instead of retrying.
     */
    private void showCustomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please connect to the internet to proceed further");
        builder.setCancelable(true);

        builder.setPositiveButton("Connect", (dialog, which) -> openWifiSettings(dialog, which));

        builder.setNegativeButton("Cancel", (dialog, which) -> onCloseDialog(dialog, which));

        builder.show();
    }

    private void createCampaign() {
        // Spinner items are strings; parsing through Double and truncating to int accepts both
        // "40" and a form like "40.0".
        int views = (int) Double.parseDouble(selectViews.getSelectedItem().toString());
        int duration = (int) Double.parseDouble(selectDuration.getSelectedItem().toString());

        // Nothing is written while offline; the dialog lets the user reach settings and publish
        // again.
        if (NetworkUtils.isNetworkConnected(this)) {
            createCampaign(views, duration);
        } else {
            showCustomDialog();
        }
    }

    private void createCampaign(int views, int duration) {
        String message;
        HashMap<String, Object> map = new HashMap<>();
        // push generates the campaign key on the client; the same key is used under Campaigns and
        // the user's Recent/Campaigns so both copies line up.
        String key = campaigns.push().getKey();
        map.put("key", key);
        map.put("uid", mAuth.getUid());
        // Stores the per-view share of the cost, half the watch time: a 40-second campaign stores
        // 20.
        map.put("coins", duration / 2);
        map.put("duration", duration);
        // views starts at 0 alongside the requested viewTarget.
        map.put("views", 0);
        map.put("viewTarget", views);
        map.put("title", data.get("title"));
        map.put("videoId", data.get("videoId"));
        map.put("thumbnail", data.get("thumbnail"));
        map.put("smallThumbnail", data.get("smallThumbnail"));
        map.put("channelId", data.get("channelId"));
        if (key != null) {
            // updateChildren merges these fields into each node rather than replacing the node.
            campaigns.child(key).updateChildren(map);
            recentCampaign.child(key).updateChildren(map);
            message = "Campaign Create Successfully";
        } else {
            message = "Something went You wrong";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // The cost is recomputed from the spinners' current items, the same values passed in as
        // views and duration.
        int coins = calculateCoins((int) Double.parseDouble(selectViews.getSelectedItem().toString()),
                (int) Double.parseDouble(selectDuration.getSelectedItem().toString()), 0);
        // ServerValue.increment applies the deduction on the server, so a concurrent change to the
        // balance is not overwritten; the live listener then refreshes the toolbar.
        mUserCoins.setValue(ServerValue.increment(-coins));
        updateHistory(coins, views, duration);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the database references must exist before the listeners at the end
        // use them, and the duration options need videoDuration parsed first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_campaign);

        MobileAds.initialize(this);
        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));

        mAuth = FirebaseAuth.getInstance();
        campaigns = FirebaseDatabase.getInstance().getReference("Campaigns");
        mUserCoins = FirebaseDatabase.getInstance().getReference("Users/" + mAuth.getUid() + "/coins");

        recentCampaign = FirebaseDatabase.getInstance().getReference("Users/" + mAuth.getUid() + "/Recent/Campaigns");
        title = findViewById(R.id.title);
        toolbarCoins = findViewById(R.id.coins);
        selectViews = findViewById(R.id.select_views);
        selectDuration = findViewById(R.id.select_duration);
        thumbnail = findViewById(R.id.thumbnail);
        publish = findViewById(R.id.publish);
        error = findViewById(R.id.error);
        tips = findViewById(R.id.tips);
        required_coins = findViewById(R.id.coins_required);
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Loads the interstitial with the same request; the callback fills or clears
        // mInterstitialAd.
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.d("AdmobAd", "Load Success");
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("AdmobAd", "Load failed: " + loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });

        // Primes currentTime so updateHistory has a time to store.
        refreshTime();

        try {
            // Gson decodes numbers in an Object map as Double, which is why userCoins goes through
            // Double.parseDouble below.
            data = new Gson().fromJson(getIntent().getStringExtra("data"), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            // A missing extra makes Gson return null, so this block is skipped and videoDuration
            // stays 0.
            if (data != null) {
                videoDuration = calculateDuration(String.valueOf(data.get("duration")));
                title.setText(String.valueOf(data.get("title")));
                Glide.with(AddCampaignActivity.this).load(String.valueOf(data.get("thumbnail"))).into(thumbnail);
                userCoins = (int) Double.parseDouble(String.valueOf(data.get("userCoins")));
                // userCoins is dropped from the map once it has been read.
                data.remove("userCoins");
            }
        } catch (Exception e) {
            // A parse failure is only logged; fields set before the failure keep their values.
            e.printStackTrace();
        }

        views.add("10");
        views.add("20");
        views.add("30");
        views.add("70");
        views.add("100");
        views.add("150");
        views.add("200");

        selectViews.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, views));

        selectViews.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The view count comes from the list at the selected position, while the watch
                // time is read from the other spinner's current item, so both spinners need a
                // selection.
                int views = Integer.parseInt(AddCampaignActivity.this.views.get(i));
                int duration = Integer.parseInt("" + selectDuration.getSelectedItem());
                required_coins.setText(String.valueOf(calculateCoins(views, duration, 0)));
                // Enough coins collapses the error and tips text, makes publish opaque and enabled
                // and shows the cost in black; otherwise the reverse, with the cost in red.
                if (validateCoins(userCoins, views, duration, 0)) {
                    error.animate().scaleY(0f).setDuration(300);
                    tips.animate().scaleY(0f).setDuration(300);
                    publish.animate().alpha(1f).setDuration(300);
                    required_coins.setTextColor(Color.BLACK);
                    publish.setEnabled(true);
                } else {
                    error.animate().scaleY(1f).setDuration(300);
                    tips.animate().scaleY(1f).setDuration(300);
                    publish.animate().alpha(0.5f).setDuration(300);
                    publish.setEnabled(false);
                    required_coins.setTextColor(Color.RED);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The first option is the video length capped at 40 seconds; each further threshold is
        // added only when the video is strictly longer. A 253-second video gives 40, 60, 90, 120,
        // 180, 240; a 30-second video gives only 30, and with no parsed duration the only option
        // is 0.
        duration.add("" + (videoDuration < 40 ? videoDuration : 40));
        if (videoDuration > 60)
            duration.add("60");
        if (videoDuration > 90)
            duration.add("90");
        if (videoDuration > 120)
            duration.add("120");
        if (videoDuration > 180)
            duration.add("180");
        if (videoDuration > 240)
            duration.add("240");
        if (videoDuration > 360)
            duration.add("360");
        if (videoDuration > 600) {
            duration.add("600");
            // Past 600 seconds a final option one second short of the full length is added, for
            // example 3599 for a video of an hour or more.
            duration.add("" + (videoDuration - 1));
        }
        selectDuration.setAdapter(new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_dropdown_item, duration));
        selectDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int views = Integer.parseInt("" + selectViews.getSelectedItem());
                // Mirror of the views listener: watch time from the list at this position, views
                // from the other spinner.
                int duration = Integer.parseInt(AddCampaignActivity.this.duration.get(i));
                required_coins.setText(String.valueOf(calculateCoins(views, duration, 0)));
                if (validateCoins(userCoins, views, duration, 0)) {
                    error.animate().scaleY(0f).setDuration(300);
                    tips.animate().scaleY(0f).setDuration(300);
                    publish.animate().alpha(1f).setDuration(300);
                    required_coins.setTextColor(Color.BLACK);
                    publish.setEnabled(true);

                } else {
                    error.animate().scaleY(1f).setDuration(300);
                    tips.animate().scaleY(1f).setDuration(300);
                    publish.animate().alpha(0.5f).setDuration(300);
                    publish.setEnabled(false);
                    required_coins.setTextColor(Color.RED);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        publish.setOnClickListener(v -> onPublishClick(v));

        // Fires with the current balance and again on each change, updating userCoins, the toolbar
        // and the publish state.
        coinsListener = mUserCoins.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                int views = (int) Double.parseDouble(selectViews.getSelectedItem().toString());
                int duration = (int) Double.parseDouble(selectDuration.getSelectedItem().toString());
                try {
                    // A missing balance gives null, and unboxing it to int throws the
                    // NullPointerException caught below, leaving the previous state in place.
                    userCoins = snapshot.getValue(int.class);
                    toolbarCoins.setText(String.valueOf(userCoins));
                    required_coins.setText(String.valueOf(calculateCoins(views, duration, 0)));
                    if (validateCoins(userCoins, views, duration, 0)) {
                        error.animate().scaleY(0f).setDuration(300);
                        tips.animate().scaleY(0f).setDuration(300);
                        publish.animate().alpha(1f).setDuration(300);
                        required_coins.setTextColor(Color.BLACK);
                        publish.setEnabled(true);
                    } else {
                        error.animate().scaleY(1f).setDuration(300);
                        tips.animate().scaleY(1f).setDuration(300);
                        publish.animate().alpha(0.5f).setDuration(300);
                        publish.setEnabled(false);
                        required_coins.setTextColor(Color.RED);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(AddCampaignActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the balance listener registered in onCreate so it stops updating views of a
        // destroyed activity.
        mUserCoins.removeEventListener(coinsListener);
    }
}
