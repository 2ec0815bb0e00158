package com.gs.android.viewplus;

import app.campaign.NetworkUtils;
import app.campaign.RecentSearchItem;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import f.h_2;
import f.t_2;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import p6.p_2;

import t6.g_2;
import t6.j_2;
import t6.o_2;
import t6.q_2;

import y6.o0_2;

/**
 * This screen takes a YouTube link and fetches the video's details from the YouTube Data API. It
 * previews the video, records it under the user's recent videos, and hands the details to
 * AddCampaignActivity.
 */
public class VideoLinkingActivity extends h_2 {
    // Objects for firebase
    public p_2 mUser;
    public j_2 database;
    public RecentSearchesAdapter adapter;
    public g_2 recentVideos, mUserCoins, myRef;
    public FirebaseAuth mAuth;

    private NetworkRequest.ResponseListener netRequestListener;
    private NetworkRequest requestNetwork;
    public AdView adView;
    // Video details
    public String smallThumbnail, Thumbnail, Duration, Title ,apiSearch;
    public String videoId;
    // Hooks
    public EditText search;
    public CardView cardView;
    public FloatingActionButton fab;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public YouTubePlayerView youTubePlayerView;
    public TextView title, tagNoRecent;

    public HashMap<String, Object> videoDetails = new HashMap<>();
    public int userCoins = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_linking);
        setTitle("Connect Video");
        mAuth = FirebaseAuth.getInstance();
        mUser = mAuth.f;
        database = j_2.b();
        myRef = database.d("Campaigns/Videos");
        // mUser must be non-null here, or building these paths throws.
        recentVideos = database.d("Users/" + mUser.t() + "/Recent/Videos");
        mUserCoins = database.d("Users/" + mUser.t() + "/coins");
        requestNetwork = new NetworkRequest(this);
        // Hooks
        search = (EditText)findViewById(R.id.search);
        youTubePlayerView = findViewById(R.id.video_player);
        title = findViewById(R.id.title);
        tagNoRecent = findViewById(R.id.tag_no_recent);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        cardView = findViewById(R.id.cardView1);
        adView = findViewById(R.id.adView);
        // Load Ad
        l3.e_2.a_2 adRequestBuilder = new l3.e_2.a_2();
        adView.a(new l3.e_2(adRequestBuilder));
        progressBar.setVisibility(View.VISIBLE);
        getLifecycle().a(youTubePlayerView);
        cardView.setVisibility(View.GONE);

        // recyclerView Adapter properties
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Query to uses data from database and create clickable view
        t_2 parser = new t_2(RecentSearchItem.class);
        h3.b_2 snapshots = new h3.b_2<>(recentVideos, parser);
        h3.c_2<RecentSearchItem> options = new h3.c_2<>(snapshots, null, null);
        adapter = new RecentSearchesAdapter(options, this);
        recyclerView.setAdapter(adapter);
        // From here on, the grid stays live and shows entries as saveToRecent adds them.
        adapter.startListening();

        // Keep the user's coin balance up to date
        o_2 coinsQuery = mUserCoins;
        q_2 coinsListener = new q_2() {
            @Override
            public void onCancelled(t6.c_2 error) {
                Toast.makeText(VideoLinkingActivity.this, error.b, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChange(t6.b_2 snapshot) {
                try {
                    // Any failure here leaves userCoins at its previous value, which is 0 until a
                    // read succeeds.
                    userCoins = snapshot.d(int.class).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        coinsQuery.a(new o0_2(coinsQuery.a, coinsListener, coinsQuery.c()));
        // This must run after the adapter is created, because it registers the click listener on
        // it.
        actionButtons();
        // Searches start only from user actions after onCreate returns, so this listener is always
        // set before a request is sent.
        netRequestListener = new NetworkResponseListener(this);
    }

    private void loadVideo() {
        cardView.setVisibility(View.VISIBLE);
        youTubePlayerView.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(Title);
        YouTubePlayerView playerView = this.youTubePlayerView;
        d8.a_2 playerListener = new d8.a_2() {
            @Override
            public void onReady(c8.e_2 player) {
                player.e(videoId, 0.0F);
            }
        };
        Objects.requireNonNull(playerView);
        playerView.h.getYouTubePlayer$core_release().f(playerListener);
        // Returns the fab to its origin at full size, undoing the shrink from onError.
        fab.animate().translationX(0).translationY(0).scaleY(1).scaleX(1).setDuration(300);
        // A video is saved only after its response parsed successfully, so failed lookups never
        // reach the recent list.
        saveToRecent(videoDetails);
    }

    /**
     * Shown when there is no network. It offers Wi-Fi settings or closing this screen, so the user
     * cannot continue here offline.
     */
    private void showCustomDialog() {
        androidx.appcompat.app.b_2.a_2 customBuild = new androidx.appcompat.app.b_2.a_2(this);
        AlertController.b_2 params = customBuild.a;
        params.f = "Please connect to the internet to proceed further";
        params.k = true;
        params.g = "Connect";
        params.h = this::openWifiSettings;
        params.i = "Cancel";
        params.j = this::closeActivity;
        customBuild.b();
    }

    private void actionButtons() {
        // Open a recent video in the campaign screen
        adapter.setOnItemClickListener((snapshot, position) -> {
            Intent intent = new Intent(VideoLinkingActivity.this, AddCampaignActivity.class);
            // A recent entry is sent under the same "data" extra that openAddCampaign uses.
            intent.putExtra("data", new s7.h_2().f(snapshot.a.h.getValue()));
            startActivity(intent);
        });
        fab.setOnClickListener(this::openAddCampaign);
        // Any editor action triggers a search. Returning false leaves the action unconsumed, so
        // default handling still runs.
        search.setOnEditorActionListener((v, actionId, event) -> {
            searchUrl(null);
            return false;
        });
    }

    /**
     * Only the first element of "items" is used. An unknown id yields an empty array, which throws
     * JSONException and ends in onError.
     */
    final void createCampaignData(String response) {
        try {
            // The expected shape is items[0] = {id, snippet:{title, channelId,
            // thumbnails:{default, high}}, contentDetails:{duration}}.
            JSONObject item = new JSONObject(response).getJSONArray("items").getJSONObject(0);
            JSONObject snippet = item.getJSONObject("snippet");
            JSONObject contentDetails = item.getJSONObject("contentDetails");
            videoId = item.getString("id");
            Title = snippet.getString("title");
            smallThumbnail = snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url");
            Thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url");
            // The duration is kept as the API's ISO 8601 string, for example "PT4M13S", and is not
            // converted to seconds.
            Duration = contentDetails.getString("duration");
            videoDetails.put("videoId", videoId);
            videoDetails.put("title", Title);
            videoDetails.put("smallThumbnail", smallThumbnail);
            videoDetails.put("thumbnail", Thumbnail);
            videoDetails.put("duration", Duration);
            videoDetails.put("channelId", snippet.getString("channelId"));
            loadVideo();
        } catch (JSONException e) {
            onError();
            Toast.makeText(this, "Something went you wrong", Toast.LENGTH_SHORT).show();
        }
    }

    private static String getVideoId(String searchUrl) {
        try {
            int length = searchUrl.length();
            if (searchUrl.startsWith("https://youtu.be/")) {
                if (searchUrl.contains("?t="))
                    return searchUrl.substring(17, searchUrl.indexOf("?t="));
                return searchUrl.substring(17, length);
            }
            if (searchUrl.startsWith("https://www.youtube.com/watch?v=")) {
                if (searchUrl.contains("&t="))
                    return searchUrl.substring(32, searchUrl.indexOf("&t="));
                return searchUrl.substring(32, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Add campaign
    private void openAddCampaign(View view) {
        Intent intent = new Intent(this, AddCampaignActivity.class);
        intent.putExtra("data", new s7.h_2().f(videoDetails));
        startActivity(intent);
    }

    private void openWifiSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void closeActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Hides the preview and shrinks the fab to zero while shifting it 25dp right and down. density
     * * 25 converts to pixels, for example 75 px at density 3.0.
     */
    final void onError() {
        fab.animate().translationY(getResources().getDisplayMetrics().density * 25)
                .translationX(getResources().getDisplayMetrics().density * 25).scaleX(0).scaleY(0)
                .setDuration(300);
        youTubePlayerView.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }

    private void saveToRecent(HashMap<String, Object> video) {
        recentVideos.e(videoId)
                .i(video);
    }

    public void searchUrl(View view) {
        if (NetworkUtils.isNetworkConnected(this)) {
            // videoId is overwritten even when parsing fails, leaving it null.
            if ((videoId = getVideoId(String.valueOf(search.getText()))) != null) {
                // The part list requests snippet and contentDetails, which createCampaignData
                // reads, plus status.
                apiSearch = "https://www.googleapis.com/youtube/v3/videos?id=" + videoId + "&key=" +
                        "YOUR_YOUTUBE_API_KEY"+ "&part=snippet,contentDetails,status";
                // The reply arrives through netRequestListener, which ignores the "search" tag.
                requestNetwork.startRequestNetwork("GET", apiSearch, "search", netRequestListener);
            } else {
                onError();
                search.setError("Please check your URL and try again");
            }
        } else {
            showCustomDialog();
        }
    }
}
