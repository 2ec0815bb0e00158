/*
 * Looks up a pasted YouTube link and prepares it for a campaign. searchUrl checks connectivity,
 * extracts the video id and sends a GET to the YouTube data API through NetworkRequest.
 * NetworkResponseListener hands the reply to createCampaignData, which fills videoDetails, and
 * loadVideo then plays the video, shows the FAB and saves the details under the user's recent
 * videos. The FAB and each recent-video grid item open AddCampaignActivity with video details as
 * JSON in the "data" extra. The user's coin balance is kept current in userCoins by a database
 * listener.
 */
package com.gs.android.viewplus;

import app.campaign.NetworkUtils;
import app.campaign.RecentSearchItem;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoLinkingActivity extends AppCompatActivity {
    // Objects for firebase
    public FirebaseUser mUser;
    public FirebaseDatabase database;
    public RecentSearchesAdapter adapter;
    public DatabaseReference recentVideos, mUserCoins, myRef;
    public FirebaseAuth mAuth;
    public ValueEventListener coinsListener;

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

    /**
     * Shared between createCampaignData, saveToRecent and openAddCampaign, and holds the last
     * successfully parsed video.
     */
    public HashMap<String, Object> videoDetails = new HashMap<>();
    public int userCoins = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_linking);
        setTitle("Connect Video");
        mAuth = FirebaseAuth.getInstance();
        mUser = mAuth.getCurrentUser();
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("Campaigns/Videos");
        // Needs a signed-in user when the activity is created, since the uid is part of both user
        // paths.
        recentVideos = database.getReference("Users/" + mUser.getUid() + "/Recent/Videos");
        mUserCoins = database.getReference("Users/" + mUser.getUid() + "/coins");
        requestNetwork = new NetworkRequest(this);
        // Hooks
        search = findViewById(R.id.search);
        youTubePlayerView = findViewById(R.id.video_player);
        title = findViewById(R.id.title);
        tagNoRecent = findViewById(R.id.tag_no_recent);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress);
        cardView = findViewById(R.id.cardView1);
        adView = findViewById(R.id.adView);
        // Load Ad
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        progressBar.setVisibility(View.VISIBLE);
        // Lets the player view follow this activity's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);
        // Stays hidden until loadVideo makes it visible.
        cardView.setVisibility(View.GONE);

        // recyclerView Adapter properties
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Query to uses data from database and create clickable view
        FirebaseRecyclerOptions<RecentSearchItem> options = new FirebaseRecyclerOptions.Builder<RecentSearchItem>()
                .setQuery(recentVideos, RecentSearchItem.class).build();
        adapter = new RecentSearchesAdapter(options, this);
        recyclerView.setAdapter(adapter);
        // Paired with stopListening in onDestroy.
        adapter.startListening();

        // Keep the user's coin balance up to date
        coinsListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(VideoLinkingActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    // A missing or non-integer value throws here and is caught, leaving userCoins
                    // at its previous value.
                    userCoins = snapshot.getValue(int.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Removed again in onDestroy.
        mUserCoins.addValueEventListener(coinsListener);
        actionButtons();
        // Assigned last in onCreate, but searchUrl only reads it from onPostCreate or user
        // actions, which both come after onCreate returns.
        netRequestListener = new NetworkResponseListener(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A YouTube link handed on by DynamicLinkActivity is looked up as a typed one would be.
        Uri url = getIntent().getParcelableExtra("url");
        if (url != null) {
            search.setText(String.valueOf(url));
            // searchUrl does not use its View argument, so null is enough.
            searchUrl(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.stopListening();
        mUserCoins.removeEventListener(coinsListener);
    }

    private void loadVideo() {
        cardView.setVisibility(View.VISIBLE);
        youTubePlayerView.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText(Title);
        AbstractYouTubePlayerListener playerListener = new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer player) {
                // Starts playback of the current videoId at 0 seconds once the player is ready.
                player.loadVideo(videoId, 0.0F);
            }
        };
        youTubePlayerView.addYouTubePlayerListener(playerListener);
        // Undoes the shrink applied by onError, returning the FAB to its place and full size.
        fab.animate().translationX(0).translationY(0).scaleY(1).scaleX(1).setDuration(300);
        saveToRecent(videoDetails);
    }

    private void showCustomDialog() {
        AlertDialog.Builder customBuild = new AlertDialog.Builder(this);
        customBuild.setMessage("Please connect to the internet to proceed further");
        customBuild.setCancelable(true);
        customBuild.setPositiveButton("Connect", this::openWifiSettings);
        customBuild.setNegativeButton("Cancel", this::closeActivity);
        customBuild.show();
    }

    private void actionButtons() {
        // Open a recent video in the campaign screen
        adapter.setOnItemClickListener((snapshot, position) -> {
            Intent intent = new Intent(VideoLinkingActivity.this, AddCampaignActivity.class);
            // Sends the stored recent entry as JSON under the same "data" key that openAddCampaign
            // uses.
            intent.putExtra("data", new Gson().toJson(snapshot.getValue()));
            startActivity(intent);
        });
        fab.setOnClickListener(this::openAddCampaign);
        search.setOnEditorActionListener((v, actionId, event) -> {
            searchUrl(null);
            // Returning false leaves the editor's default handling of the action in place.
            return false;
        });
    }

    final void createCampaignData(String response) {
        try {
            // Only the first entry of "items" is used, and an empty array or a missing field
            // throws JSONException and ends up in the catch block.
            JSONObject item = new JSONObject(response).getJSONArray("items").getJSONObject(0);
            JSONObject snippet = item.getJSONObject("snippet");
            JSONObject contentDetails = item.getJSONObject("contentDetails");
            videoId = item.getString("id");
            Title = snippet.getString("title");
            smallThumbnail = snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url");
            Thumbnail = snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url");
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
        // Before any lookup succeeds, videoDetails is empty and "{}" is sent.
        intent.putExtra("data", new Gson().toJson(videoDetails));
        startActivity(intent);
    }

    private void openWifiSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void closeActivity(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Static forwarders to the private handlers, taking the activity as target.
     */
    public static void onLinkClick(VideoLinkingActivity target, View v) {
        target.openAddCampaign(v);
    }

    public static void onSkipDialog(VideoLinkingActivity target, DialogInterface dialog, int which) {
        target.openWifiSettings(dialog, which);
    }

    public static void onCancelDialog(VideoLinkingActivity target, DialogInterface dialog, int which) {
        target.closeActivity(dialog, which);
    }

    final void onError() {
        // Shrinks the FAB to zero while shifting it 25 dp down and right, with density turning dp
        // into pixels (at density 2 that is 50 px).
        fab.animate().translationY(getResources().getDisplayMetrics().density * 25)
                .translationX(getResources().getDisplayMetrics().density * 25).scaleX(0).scaleY(0)
                .setDuration(300);
        youTubePlayerView.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }

    private void saveToRecent(HashMap<String, Object> video) {
        // Keyed by videoId, so looking up the same video again updates one entry, and
        // updateChildren writes only the given keys.
        recentVideos.child(videoId)
                .updateChildren(video);
    }

    public void searchUrl(View view) {
        if (NetworkUtils.isNetworkConnected(this)) {
            // videoId is overwritten even when extraction fails, and a null result hides the
            // player and flags the search field.
            if ((videoId = getVideoId(String.valueOf(search.getText()))) != null) {
                // The request asks for the snippet, contentDetails and status parts for this
                // single id, and createCampaignData reads snippet and contentDetails from the
                // reply.
                apiSearch = getString(R.string.youtube_api_url) + "?id=" + videoId + "&key=" +
                        "YOUR_YOUTUBE_API_KEY"+ "&part=snippet,contentDetails,status";
                requestNetwork.startRequestNetwork("GET", apiSearch, "search", netRequestListener);
            } else {
                onError();
                search.setError("Please check your URL and try again");
            }
        } else {
            // Without a connection, a dialog offers Wi-Fi settings or closes the activity.
            showCustomDialog();
        }
    }
}
