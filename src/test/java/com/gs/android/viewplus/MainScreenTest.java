/*
 * Tests MainActivity for a signed-in user: the toolbar's coin count, the drawer's screen list and
 * Back handling, and the dashboard's bottom tabs with the my-campaigns list. setUp signs u1 in
 * with 120 coins and builds the activity for each test. Helpers idle the main looper before
 * looking up fragments or rows, because fragment transactions and database callbacks are delivered
 * through it. Database changes are made through TestSupport.ref and checked on screen after an
 * idle.
 */
package com.gs.android.viewplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.campaign.AboutUsFragment;
import app.campaign.DailyTaskFragment;
import app.campaign.DashboardFragment;
import app.campaign.MyCampaignFragment;
import app.campaign.ProfileFragment;
import app.campaign.ReferAndEarnFragment;
import app.campaign.SettingsFragment;
import app.campaign.VideoCampaignFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Kept so that tests can destroy the activity and check that its listeners stop.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.signIn("u1", 120);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestSupport.idle();
    }

    /**
     * Returns the fragment now in the given container: container holds the drawer screens and
     * container_layout holds the dashboard's tab content.
     */
    private Fragment shown(int container) {
        TestSupport.idle();
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Scrolls first because RecyclerView only binds holders for rows on screen; otherwise
     * findViewHolderForAdapterPosition returns null.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestSupport.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns an empty string when the row has no such view, as drawer row 7 has no title.
     */
    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /**
     * Cells are picked by index among the navigation's three children; the method returns the root
     * view of the tab's fragment.
     */
    private View tab(int cell) {
        MeowBottomNavigation navigation = activity.findViewById(R.id.meow_navigation);
        assertEquals(3, navigation.getChildCount());
        navigation.getChildAt(cell).performClick();
        return shown(R.id.container_layout).getView();
    }

    /** The toolbar's coin count follows Users/<uid>/coins until the screen is destroyed. */
    @Test
    public void coinCountFollowsDatabase() {
        TextView coins = activity.findViewById(R.id.coins);
        // The count starts at the 120 set by signIn.
        assertEquals("120", coins.getText().toString());
        TestSupport.ref("Users/u1/coins").setValue(75);
        TestSupport.idle();
        assertEquals("75", coins.getText().toString());
        // After destroy the count stays at 75, so the listener has been removed.
        controller.destroy();
        TestSupport.ref("Users/u1/coins").setValue(50);
        TestSupport.idle();
        assertEquals("75", coins.getText().toString());
    }

    /** The drawer lists the screens, each row opens its fragment; Back returns to Dashboard, then closes; Exit closes. */
    @Test
    public void drawerOpensEachScreen() {
        RecyclerView list = activity.findViewById(R.id.drawer_list);
        List<String> titles = new ArrayList<>();
        // Reads rows 1 to 8; row 0 is not read here.
        for (int i = 1; i < 9; i++) titles.add(text(row(list, i), R.id.title));
        assertEquals(Arrays.asList("Dashboard", "My Profile", "My Campaign", "Settings", "Refer", "About Us", "", "Exit"), titles);
        List<Class<?>> screens = Arrays.asList(DashboardFragment.class, ProfileFragment.class, MyCampaignFragment.class,
                SettingsFragment.class, ReferAndEarnFragment.class, AboutUsFragment.class);
        for (int i = 1; i < 7; i++) {
            row(list, i).performClick();
            assertEquals(screens.get(i - 1), shown(R.id.container).getClass());
        }
        // Row 7 opens nothing, so About Us stays shown.
        row(list, 7).performClick();
        assertEquals(AboutUsFragment.class, shown(R.id.container).getClass());
        // Back from a drawer screen goes to Dashboard first, and a second Back finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(DashboardFragment.class, shown(R.id.container).getClass());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // A fresh activity is built because the first one is finishing; Exit is then tapped at row
        // 8.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(activity.findViewById(R.id.drawer_list), 8).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The dashboard shows video campaigns first; its tabs show my campaigns and daily tasks. */
    @Test
    public void dashboardTabs() {
        // Video campaigns are shown before any tab is tapped; cell 0 is my campaigns and cell 2 is
        // daily tasks.
        assertTrue(shown(R.id.container_layout) instanceof VideoCampaignFragment);
        tab(0);
        assertTrue(shown(R.id.container_layout) instanceof MyCampaignFragment);
        tab(2);
        assertTrue(shown(R.id.container_layout) instanceof DailyTaskFragment);
    }

    /** My campaigns: the empty message, then a row per campaign of the user; the button opens video linking; leaving stops both listeners. */
    @Test
    public void myCampaigns() {
        View root = tab(0);
        MyCampaignFragment f = (MyCampaignFragment) shown(R.id.container_layout);
        // With no campaigns, the empty message is shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.campaign_error).getVisibility());
        Map<String, Object> campaign = new HashMap<>();
        campaign.put("title", "My video");
        campaign.put("duration", 30);
        campaign.put("views", 12);
        campaign.put("viewTarget", 50);
        campaign.put("coins", 15);
        TestSupport.ref("Users/u1/Recent/Campaigns/k1").setValue(campaign);
        // u2's campaign must not appear: the list only holds Users/u1/Recent/Campaigns, so it has
        // one item.
        TestSupport.ref("Users/u2/Recent/Campaigns/k2").setValue(campaign);
        TestSupport.idle();
        assertEquals(View.GONE, root.findViewById(R.id.campaign_error).getVisibility());
        RecyclerView list = root.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, 0);
        // The duration is shown with "sec" and the views as done/target.
        assertEquals(Arrays.asList("My video", "30 sec", "12/50", "15"), Arrays.asList(text(row, R.id.title),
                text(row, R.id.time), text(row, R.id.views), text(row, R.id.coins)));
        root.findViewById(R.id.fab).performClick();
        assertEquals(VideoLinkingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Leaving the tab must stop both listeners: clearing the data neither reaches the adapter
        // nor brings back the empty message.
        tab(2);
        TestSupport.ref("Users/u1/Recent/Campaigns").setValue(null);
        TestSupport.idle();
        assertFalse(f.adapter.getSnapshots().isListening(f.adapter));
        assertEquals(View.GONE, root.findViewById(R.id.campaign_error).getVisibility());
    }
}
