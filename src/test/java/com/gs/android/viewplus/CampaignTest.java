/*
 * Tests the two campaign screens against a local stub of the YouTube Data API and the database
 * state that TestSupport resets. VideoLinkingActivity looks a typed or shared link up, previews
 * it, stores it under the user's recent videos and hands it on. AddCampaignActivity prices a
 * campaign from the chosen views and duration and publishes it. Each test starts from setUp, where
 * u1 is signed in with 1000 coins and the stub serves vidA and vidB, both 4m13s long. Lookups
 * complete asynchronously, so tests poll with await, which idles the main looper between checks,
 * before they assert.
 */
package com.gs.android.viewplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.youtube.YouTubeDataServer;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The stub server is stopped by tearDown; linkErrors stops it early and nulls this field so
     * that tearDown does not stop it a second time.
     */
    private YouTubeDataServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // The second argument is u1's starting coin balance: VideoLinkingActivity's userCoins
        // reads back 1000, and publishing a 600-coin campaign leaves 400.
        TestSupport.signIn("u1", 1000);
        // The stub serves its responses from this JSON file, which the TemporaryFolder rule
        // deletes after each test.
        File data = folder.newFile("videos.json");
        String items = "{\"items\":[" + item("vidA") + "," + item("vidB") + "]}";
        Files.write(data.toPath(), items.getBytes(StandardCharsets.UTF_8));
        server = YouTubeDataServer.start(data, YouTubeDataServer.PORT);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /**
     * Builds one API item in the shape the app parses: an id, a snippet with title, channelId and
     * small and high thumbnails, and an ISO 8601 duration that is 4m13s for every item.
     */
    private static String item(String id) {
        return "{\"id\":\"" + id + "\",\"snippet\":{\"title\":\"Video " + id + "\",\"channelId\":\"ch\",\"thumbnails\":"
                + "{\"default\":{\"url\":\"s.png\"},\"high\":{\"url\":\"h.png\"}}},\"contentDetails\":{\"duration\":\"PT4M13S\"}}";
    }

    /**
     * This is the record the app is expected to write for a video. Tests compare it with equals,
     * so its key names and value types must match exactly.
     */
    private static Map<String, Object> video(String id, String duration) {
        Map<String, Object> video = new HashMap<>();
        video.put("videoId", id);
        video.put("title", "Video " + id);
        video.put("smallThumbnail", "s.png");
        video.put("thumbnail", "h.png");
        video.put("duration", duration);
        video.put("channelId", "ch");
        return video;
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 s in all, and idles the main looper each
     * round so that posted callbacks run. It returns quietly on timeout and leaves the next
     * assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
    }

    private static void search(VideoLinkingActivity activity, String link) {
        // Clears earlier toasts so that a caller's await on the latest toast only sees a toast
        // raised by this search.
        ShadowToast.reset();
        activity.search.setText(link);
        activity.findViewById(R.id.search_button).performClick();
    }

    /**
     * Pops the next started intent, so each call consumes one launch and calls must follow the
     * order of the clicks. The data extra is JSON, which is parsed back into a Map for comparison.
     */
    private static Map<?, ?> startedData(VideoLinkingActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCampaignActivity.class.getName(), started.getComponent().getClassName());
        return new Gson().fromJson(started.getStringExtra("data"), Map.class);
    }

    /**
     * Starts AddCampaignActivity the way VideoLinkingActivity does, with a vidA record of the
     * given ISO 8601 duration as JSON in the data extra.
     */
    private static AddCampaignActivity addCampaign(String duration) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCampaignActivity.class)
                .putExtra("data", new Gson().toJson(video("vidA", duration)));
        AddCampaignActivity activity = Robolectric.buildActivity(AddCampaignActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Returns the spinner's entries as strings so that choices can be compared with a list
     * literal.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) items.add(String.valueOf(spinner.getItemAtPosition(i)));
        return items;
    }

    /**
     * Selects spinner positions, not values. For example, on a 4m13s video, views position 1 and
     * duration position 1 mean 20 views at 60 s, shown as 600 coins.
     */
    private static String select(AddCampaignActivity activity, int views, int duration) {
        activity.selectViews.setSelection(views);
        activity.selectDuration.setSelection(duration);
        TestSupport.idle();
        return ((TextView) activity.findViewById(R.id.coins_required)).getText().toString();
    }

    /** Both link forms are looked up, previewed and saved to recent videos; the grid and the button open AddCampaignActivity with the details. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void linkVideo() throws Exception {
        VideoLinkingActivity activity = Robolectric.buildActivity(VideoLinkingActivity.class).setup().get();
        // This is the short link form with a time parameter; the id vidA is read from the path and
        // the t parameter does not change it.
        search(activity, "https://youtu.be/vidA?t=5");
        await(() -> "Video vidA".equals(activity.title.getText().toString()));
        assertEquals(View.VISIBLE, activity.title.getVisibility());
        // This is the long link form: the id comes from the v parameter, with another parameter
        // after it.
        search(activity, "https://www.youtube.com/watch?v=vidB&t=3");
        await(() -> "Video vidB".equals(activity.title.getText().toString()));
        assertEquals("Video vidB", activity.title.getText().toString());
        // Both lookups are stored under Users/u1/Recent/Videos/<id>, with the duration kept as ISO
        // 8601 text.
        assertEquals(video("vidA", "PT4M13S"), TestSupport.read("Users/u1/Recent/Videos/vidA").getValue());
        assertEquals(video("vidB", "PT4M13S"), TestSupport.read("Users/u1/Recent/Videos/vidB").getValue());
        // The button sends the video currently previewed, which is vidB because it was looked up
        // last.
        activity.fab.performClick();
        assertEquals(video("vidB", "PT4M13S"), startedData(activity));
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The first grid cell holds vidA from the recent videos, and tapping it sends that record
        // instead.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(video("vidA", "PT4M13S"), startedData(activity));
    }

    /** A YouTube link handed on by DynamicLinkActivity is looked up as a typed one would be; leaving stops the listeners. */
    @Test
    public void sharedLinkLookedUp() throws Exception {
        // The link arrives as a Uri extra named url; the activity fills the search field with it
        // and looks it up on start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLinkingActivity.class)
                .putExtra("url", Uri.parse("https://youtu.be/vidB"));
        ActivityController<VideoLinkingActivity> controller = Robolectric.buildActivity(VideoLinkingActivity.class, intent).setup();
        VideoLinkingActivity activity = controller.get();
        await(() -> "Video vidB".equals(activity.title.getText().toString()));
        assertEquals("https://youtu.be/vidB", activity.search.getText().toString());
        assertEquals(video("vidB", "PT4M13S"), TestSupport.read("Users/u1/Recent/Videos/vidB").getValue());
        // After destroy, a coin change must not reach userCoins, which keeps 1000, and the adapter
        // must not be listening, so both listeners are removed when the screen goes away.
        controller.destroy();
        TestSupport.ref("Users/u1/coins").setValue(5);
        TestSupport.idle();
        assertEquals(1000, activity.userCoins);
        assertFalse(activity.adapter.getSnapshots().isListening(activity.adapter));
    }

    /** A bad link, an unknown id, an unreachable server and no network each show their message. */
    @Test
    public void linkErrors() throws Exception {
        VideoLinkingActivity activity = Robolectric.buildActivity(VideoLinkingActivity.class).setup().get();
        // A non-YouTube link is rejected on the spot with an error on the search field.
        search(activity, "https://vimeo.com/vidA");
        assertNotNull(activity.search.getError());
        // The stub has no such id, so a toast appears and nothing is saved to recent videos.
        search(activity, "https://youtu.be/unknown");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went you wrong", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read("Users/u1/Recent/Videos").getValue());
        // With the server down, the toast carries the same text followed by a newline and further
        // detail.
        server.stop();
        server = null;
        search(activity, "https://youtu.be/vidA");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Something went you wrong!\n"));
        // Offline, the search raises a dialog instead of a request, and the dialog's negative
        // button closes the activity.
        TestSupport.goOffline();
        search(activity, "https://youtu.be/vidA");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please connect to the internet to proceed further",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    /** Publish, confirmed, writes the campaign, takes its coins and records a "-" history entry; too few coins disable it. */
    @Test
    public void publishCampaign() {
        // The 4m13s vidA record is displayed as given in the intent.
        AddCampaignActivity activity = addCampaign("PT4M13S");
        assertEquals("Video vidA", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // 4000 coins is more than u1's 1000, so publish is disabled; 600 fits, so it is enabled.
        assertEquals("4000", select(activity, 6, 0));
        assertFalse(activity.publish.isEnabled());
        assertEquals("600", select(activity, 1, 1));
        assertTrue(activity.publish.isEnabled());
        // Publishing asks for confirmation, and the campaign is written after the positive button.
        activity.publish.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Campaigns holds one child under a generated key, which is read back to build the
        // expected record.
        Map<?, ?> campaigns = (Map<?, ?>) TestSupport.read("Campaigns").getValue();
        assertEquals(1, campaigns.size());
        String key = (String) campaigns.keySet().iterator().next();
        // The stored campaign drops the ISO duration and adds the key, owner, coins per view,
        // chosen seconds, views done and view target. The database returns whole numbers as Long,
        // hence the L suffixes.
        Map<String, Object> expected = video("vidA", null);
        expected.remove("duration");
        expected.putAll(Map.of("key", key, "uid", "u1", "coins", 30L, "duration", 60L, "views", 0L, "viewTarget", 20L));
        assertEquals(expected, campaigns.get(key));
        // A copy of the campaign is kept under the owner's recent campaigns with the same key.
        assertEquals(expected, TestSupport.read("Users/u1/Recent/Campaigns/" + key).getValue());
        // 1000 minus the 600 spent leaves 400.
        assertEquals(400L, TestSupport.read("Users/u1/coins").getValue());
        // The single coin history entry holds a "-" status, the 600 spent and a time.
        Map<?, ?> history = (Map<?, ?>) ((Map<?, ?>) TestSupport.read("Users/u1/History/Coins").getValue()).values().iterator().next();
        assertEquals(Arrays.asList("-", 600L), Arrays.asList(history.get("status"), history.get("coins")));
        assertNotNull(history.get("time"));
        assertTrue(activity.isFinishing());
    }

    /** Duration choices follow the ISO 8601 length (seconds, minutes, hours); coins required are duration/2 x views; Back closes. */
    @Test
    public void durationChoicesAndCoins() {
        // The choices depend on the video's length: 4m13s (253 s) keeps 240 while 4m (240 s) drops
        // it, 45 s keeps only 40, and 1h2m adds 360, 600 and 3599.
        assertEquals(Arrays.asList("40", "60", "90", "120", "180", "240"), items(addCampaign("PT4M13S").selectDuration));
        assertEquals(Arrays.asList("40"), items(addCampaign("PT45S").selectDuration));
        assertEquals(Arrays.asList("40", "60", "90", "120", "180"), items(addCampaign("PT4M").selectDuration));
        assertEquals(Arrays.asList("40", "60", "90", "120", "180", "240", "360", "600", "3599"),
                items(addCampaign("PT1H2M").selectDuration));
        AddCampaignActivity activity = addCampaign("PT25S");
        // The views choices, listed here on a 25 s video.
        assertEquals(Arrays.asList("10", "20", "30", "70", "100", "150", "200"), items(activity.selectViews));
        // Position 2 is 30 views, and 360 coins means 12 coins per view for the first duration
        // choice.
        assertEquals("360", select(activity, 2, 0));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
