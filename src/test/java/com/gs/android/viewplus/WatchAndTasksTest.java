/*
 * Robolectric tests drive MainActivity through the video campaign player and the daily-task screen
 * against in-memory Firebase and ad classes, which each test wipes before signing in u1 with 100
 * coins. Campaigns are seeded under Campaigns/<key>. play() builds the activity, reports a network
 * and fires the YouTube bridge's ready callbacks so the fragment cues a video. watchToEnd() then
 * reports playback at the campaign duration. Outcomes are checked by reading database paths back
 * as strings and by the WebView's last loaded URL, so every check is preceded by idling the main
 * looper.
 */
package com.gs.android.viewplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import app.campaign.DailyTaskFragment;
import app.campaign.RewardedAdCallback;
import app.campaign.VideoCampaignFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WatchAndTasksTest {
    private MainActivity main;
    private WebView web;
    /**
     * Day key for the DailyTasks/<date> nodes and the text expected in the date label, so it must
     * match the format the app writes.
     */
    private final String today = new SimpleDateFormat("dd MMM, yyyy").format(new Date());

    @Before
    public void setUp() {
        // Reset has to come first, because signIn writes Users/u1, and a later reset would wipe
        // that record.
        TestSupport.reset();
        TestSupport.signIn("u1", 100);
    }

    /**
     * Each campaign pays 15 coins for a 30-second watch; videoId "vid"+key is the text the
     * loaded-URL checks look for.
     */
    private static void campaign(String key, String owner, int views, int target) {
        Map<String, Object> m = new HashMap<>();
        m.put("key", key);
        m.put("uid", owner);
        m.put("coins", 15);
        m.put("duration", 30);
        m.put("views", views);
        m.put("viewTarget", target);
        m.put("title", "T" + key);
        m.put("videoId", "vid" + key);
        TestSupport.ref("Campaigns/" + key).setValue(m);
    }

    /**
     * String.valueOf lets numbers compare as text, such as "115", and makes a missing node read as
     * "null" instead of throwing.
     */
    private static String val(String path) {
        return String.valueOf(TestSupport.read(path).getValue());
    }

    /**
     * Idles first so pending fragment transactions have committed; the unchecked cast fails with
     * ClassCastException if the container shows a different fragment than the caller assigns.
     */
    private <T extends Fragment> T frag() {
        TestSupport.idle();
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.container_layout);
    }

    /**
     * Depth-first search that returns the first WebView under v, or null when none is found.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    private VideoCampaignFragment play() {
        // Reuses an existing activity, so a second call after Try again reads the replacement
        // fragment instead of building a new activity.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoCampaignFragment f = frag();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fires onAvailable on every registered network callback so the fragment sees a connection
        // and proceeds to load the player.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(ShadowNetwork.newInstance(1));
        TestSupport.idle();
        web = find(f.youTubePlayerView);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // The bridge needs the IFrame API ready and then player ready before the fragment can load
        // a video; the idle that follows runs the queued load.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        TestSupport.idle();
        return f;
    }

    private String loaded() {
        // Idles so a video cued from a callback has reached the WebView before its URL is read.
        TestSupport.idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Reports current time "30", equal to the seeded duration of 30, which the fragment treats as
     * the video being watched to the end.
     */
    private void watchToEnd() {
        ((YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge")).sendVideoCurrentTime("30");
        TestSupport.idle();
    }

    /** Watching another user's campaign to its duration pays, counts the view, records history and the task; auto-play goes on, and off. */
    @Test
    public void watchToEarn() {
        // c starts at 2 of 10 views, so one watch makes it 3; d is the next campaign auto-play
        // should move to.
        campaign("c", "owner", 2, 10);
        campaign("d", "owner", 0, 10);
        VideoCampaignFragment f = play();
        assertTrue(loaded(), loaded().contains("vidc"));
        // The first click turns auto-play on, so finishing c loads d instead of stopping.
        f.autoPlay.performClick();
        watchToEnd();
        assertTrue(loaded(), loaded().contains("vidd"));
        // 100 starting coins plus the campaign's 15 gives 115.
        assertEquals("115", val("Users/u1/coins"));
        assertEquals("3", val("Campaigns/c/views"));
        assertEquals("3", val("Users/owner/Recent/Campaigns/c/views"));
        String history = val("Users/u1/History/Coins");
        assertTrue(history, history.contains("title=Watched a video") && history.contains("coins=15") && history.contains("status=+"));
        assertEquals("1", val("Users/u1/DailyTasks/" + today + "/watchVideoCampaign/c"));
        // A second click turns auto-play off again.
        f.autoPlay.performClick();
        assertFalse(f.autoPlay.isChecked());
    }

    /** Own and already watched campaigns are passed over; the view reaching the target removes the campaign. */
    @Test
    public void ownAndWatchedSkippedAndTargetRemoves() {
        // a belongs to u1 and b is marked watched in the preference below, so c is the first
        // campaign that can play; c at 4 of 5 reaches its target with this view.
        campaign("a", "u1", 0, 10);
        campaign("b", "owner", 0, 10);
        campaign("c", "owner", 4, 5);
        // commit() writes synchronously, so the watched list is in place before the fragment reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("watchedCampaignKey", Context.MODE_PRIVATE).edit().putString("watchedCampaignKey", " | b").commit();
        play();
        assertTrue(loaded(), loaded().contains("vidc"));
        watchToEnd();
        // Reaching the target deletes c, while the skipped own campaign a is left untouched.
        assertFalse(TestSupport.read("Campaigns/c").exists());
        assertTrue(TestSupport.read("Campaigns/a").exists());
    }

    /** No campaigns at all and none for this user show their messages; Try again reloads the fragment. */
    @Test
    public void noCampaignsAndTryAgain() {
        // No campaigns have been written yet, so the generic empty message is expected.
        VideoCampaignFragment f = play();
        assertEquals("No campaign available!\nPlease try after sometime.", f.errorMsg.getText().toString());
        // The only campaign is the user's own, which yields the "for you" message instead.
        campaign("a", "u1", 0, 10);
        f.tryAgain.performClick();
        // play() reuses the activity and picks up the fragment that Try again put in place.
        VideoCampaignFragment g = play();
        assertNotSame(f, g);
        assertEquals("No campaigns available for you!\nPlease try after sometime.", g.errorMsg.getText().toString());
    }

    /** Skip asks first; "don't ask again" stores skipVideo and the next Skip goes on without a dialog. */
    @Test
    public void skipWithDialogThenWithout() {
        // Three campaigns, so each skip advances one step: c, then d, then e.
        campaign("c", "o", 0, 10);
        campaign("d", "o", 0, 10);
        campaign("e", "o", 0, 10);
        VideoCampaignFragment f = play();
        f.skipVideo.performClick();
        TestSupport.idle();
        ((CheckBox) f.skipVideoDialog.findViewById(R.id.checkbox)).setChecked(true);
        // Confirming with the checkbox ticked should skip the video and store the preference.
        f.skipVideoDialog.findViewById(R.id.positive_button).performClick();
        assertTrue(loaded(), loaded().contains("vidd"));
        assertEquals("true", main.getSharedPreferences("tools", Context.MODE_PRIVATE).getString("skipVideo", ""));
        Dialog first = f.skipVideoDialog;
        f.skipVideo.performClick();
        assertTrue(loaded(), loaded().contains("vide"));
        // The dialog field still holds the first instance, showing that no new dialog was built
        // for the second skip.
        assertSame(first, f.skipVideoDialog);
    }

    /**
     * Seeds today's task counts before building the activity so the fragment reads them on load,
     * then taps the third navigation cell to open daily tasks.
     */
    private DailyTaskFragment tasks(int ads, int campaigns, int refers) {
        for (int i = 0; i < ads; i++) TestSupport.ref("Users/u1/DailyTasks/" + today + "/videoAd/a" + i).setValue(1);
        for (int i = 0; i < campaigns; i++) TestSupport.ref("Users/u1/DailyTasks/" + today + "/watchVideoCampaign/c" + i).setValue(1);
        for (int i = 0; i < refers; i++) TestSupport.ref("Users/u1/DailyTasks/" + today + "/refer/r" + i).setValue(1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        ((ViewGroup) main.findViewById(R.id.meow_navigation)).getChildAt(2).performClick();
        return frag();
    }

    /** Daily tasks show today's progress; an ad pays and counts; complete bonuses are claimed once, onto the stored balance. */
    @Test
    public void dailyTasks() {
        // 2 of 20 ads, 5 of 5 campaigns and 3 of 3 referrals: the last two are complete.
        DailyTaskFragment f = tasks(2, 5, 3);
        assertEquals(today, f.date.getText().toString());
        assertEquals("2/20", f.task1Progress.getText().toString());
        assertEquals("5/5", f.task2Progress.getText().toString());
        assertEquals("3/3", f.task3Progress.getText().toString());
        // The rewarded ad grants 10 coins (100 to 110) and adds a third videoAd entry.
        f.clickAd.performClick();
        TestSupport.idle();
        assertEquals("110", val("Users/u1/coins"));
        assertEquals(3, TestSupport.read("Users/u1/DailyTasks/" + today + "/videoAd").getChildrenCount());
        assertTrue(val("Users/u1/History/Coins").contains("title=Successfully watched a rewarded video ad!"));
        assertTrue(f.claimVideoCampaign.isEnabled());
        // The campaign bonus adds 100: 110 becomes 210.
        f.claimVideoCampaign.performClick();
        TestSupport.idle();
        assertEquals("210", val("Users/u1/coins"));
        assertTrue(f.claimRefer.isEnabled());
        // Overwriting the balance to 1000 shows that the claim adds to the stored value: 1000 plus
        // the referral bonus of 300 gives 1300.
        TestSupport.ref("Users/u1/coins").setValue(1000);
        f.claimRefer.performClick();
        TestSupport.idle();
        assertEquals("1300", val("Users/u1/coins"));
        assertEquals("claimed", val("Users/u1/DailyTasks/" + today + "/taskStatus/watchVideoCampaign"));
        assertEquals("claimed", val("Users/u1/DailyTasks/" + today + "/taskStatus/refer"));
        assertEquals("CLAIMED", f.claimVideoCampaign.getText().toString());
        assertEquals("CLAIMED", f.claimRefer.getText().toString());
        assertFalse(f.claimVideoCampaign.isEnabled() || f.claimRefer.isEnabled());
    }

    /** Below the thresholds nothing is claimable; 20 ads end the ad task. */
    @Test
    public void thresholds() {
        // 20 ads reach the ad limit, while 4 campaigns and 2 referrals stay below their thresholds
        // of 5 and 3.
        DailyTaskFragment f = tasks(20, 4, 2);
        assertEquals("4/5", f.task2Progress.getText().toString());
        assertEquals("2/3", f.task3Progress.getText().toString());
        assertFalse(f.claimVideoCampaign.isEnabled() || f.claimRefer.isEnabled());
        assertEquals("END", f.clickAd.getText().toString());
        assertFalse(f.clickAd.isEnabled());
    }

    /** Without a network the daily tasks show the error and Try again reloads them. */
    @Test
    public void dailyTasksOffline() {
        // Going offline before the activity is built means the fragment sees no network on its
        // first load.
        TestSupport.goOffline();
        DailyTaskFragment f = tasks(0, 0, 0);
        assertEquals("No internet connection!\nPlease connect to the internet and try again.", f.errorMsg.getText().toString());
        f.tryAgain.performClick();
        // frag() idles and returns what Try again put in the container, which must be a new
        // instance.
        assertNotSame(f, frag());
    }

    /** A rewarded ad that fails to load puts the button back and says so. */
    @Test
    public void adFailsToLoad() {
        DailyTaskFragment f = tasks(0, 0, 0);
        f.clickAd.setText("Loading...");
        // An empty ad unit id makes RewardedAd.load fail; the callback is given the fragment so it
        // can reset the button.
        RewardedAd.load(main, "", new AdRequest.Builder().build(), new RewardedAdCallback(f));
        TestSupport.idle();
        assertEquals("Load", f.clickAd.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to load ad! Please try again."));
        // A failed load must leave the starting 100 coins unchanged.
        assertEquals("100", val("Users/u1/coins"));
    }
}
