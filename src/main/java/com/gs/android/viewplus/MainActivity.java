/*
 * Hosts the signed-in screen: a sliding drawer menu built from icon and title resource arrays, a
 * container whose fragment changes with the drawer choice, and a toolbar counter kept in step with
 * the user's coins in the Realtime Database. DrawerAdapter reports choices to onItemSelected,
 * which replaces the fragment and stores the position in adapterPosition. onBackPressed reads that
 * position to decide between finishing and returning to the dashboard. The coins listener is
 * attached in onCreate and detached in onDestroy.
 */
package com.gs.android.viewplus;

import app.campaign.AboutUsFragment;
import app.campaign.DashboardFragment;
import app.campaign.MyCampaignFragment;
import app.campaign.ProfileFragment;
import app.campaign.ReferAndEarnFragment;
import app.campaign.SettingsFragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.yarolegovich.slidingrootnav.SlideGravity;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import java.util.Arrays;

public class MainActivity extends AppCompatActivity implements DrawerAdapter.OnItemSelectedListener {
    /**
     * adapterPosition starts at POS_DASHBOARD to match the item checked at creation; onBackPressed
     * reads it.
     */
    public int userCoins, adapterPosition = POS_DASHBOARD;
    public TextView coins;
    public Toolbar toolbar;
    public FragmentTransaction transaction;
    public DrawerAdapter adapter;
    public FirebaseAuth mAuth;
    public DatabaseReference mUserCoins;
    public ValueEventListener coinsListener;
    /**
     * Each position is an index into both resource arrays and the adapter list. POS_EXIT is 8
     * because index 7 holds the SpaceItem, so both arrays need at least nine entries.
     */
    private static final int POS_CLOSE = 0;
    private static final int POS_DASHBOARD = 1;
    private static final int POS_MY_PROFILE = 2;
    private static final int POS_MY_CAMPAIGN = 3;
    private static final int POS_SETTINGS = 4;
    private static final int POS_REFER = 5;
    private static final int POS_ABOUT_US = 6;
    private static final int POS_EXIT = 8;
    private SlidingRootNav slidingRootNav;
    private Drawable[] screenIcon;
    private String[] screenTitles;

    /**
     * Resolves each resource id in the icon array to a Drawable. Entries with no id (0) stay null,
     * and recycle returns the TypedArray to the framework, so it must not be read afterwards.
     */
    private Drawable[] loadScreenIcon() {
        TypedArray array = getResources().obtainTypedArray(R.array.id_activityScreenIcons);
        Drawable[] screenIcons = new Drawable[array.length()];
        for (int i = 0; i < array.length(); i++) {
            int id = array.getResourceId(i, 0);
            if (id != 0) {
                screenIcons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        array.recycle();
        return screenIcons;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mAuth = FirebaseAuth.getInstance();
        mUserCoins = FirebaseDatabase.getInstance().getReference("Users/" + mAuth.getUid() + "/coins");

        coins = findViewById(R.id.coins);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The content view shrinks to 75% while the menu opens, the toolbar gets the menu toggle,
        // and withSavedState restores the open or closed state after recreation.
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withRootViewScale(0.75F)
                .withDragDistance(180)
                .withRootViewElevation(25)
                .withToolbarMenuToggle(toolbar)
                .withMenuOpened(false)
                .withGravity(SlideGravity.LEFT)
                .withSavedState(savedInstanceState)
                .withMenuLocked(false)
                .withContentClickableWhenMenuOpened(false)
                .withMenuLayout(R.layout.drawer_menu)
                .inject();

        screenIcon = loadScreenIcon();
        screenTitles = loadScreenTitles();

        // The list order must match the POS constants, because the adapter reports list positions
        // that onItemSelected compares against them.
        adapter = new DrawerAdapter(Arrays.asList(
                createItemFor(POS_CLOSE),
                createItemFor(POS_DASHBOARD).setChecked(true),
                createItemFor(POS_MY_PROFILE),
                createItemFor(POS_MY_CAMPAIGN),
                createItemFor(POS_SETTINGS),
                createItemFor(POS_REFER),
                createItemFor(POS_ABOUT_US),
                new SpaceItem(),
                createItemFor(POS_EXIT)));
        adapter.setListener(this);

        RecyclerView list = findViewById(R.id.drawer_list);
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);

        // Called after setListener, so any callback the adapter makes on selection reaches this
        // activity.
        adapter.setSelected(POS_DASHBOARD);

        // addValueEventListener fires once with the current value and again on each change, and it
        // returns the listener so onDestroy can detach it. A missing coins node makes the int
        // unboxing throw, and the counter then keeps its old text.
        coinsListener = mUserCoins.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                databaseError.toException().printStackTrace();
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {
                    userCoins = dataSnapshot.getValue(int.class);
                    coins.setText(String.valueOf(userCoins));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops database updates from reaching the views of a destroyed activity.
        mUserCoins.removeEventListener(coinsListener);
    }

    @Override
    public void onItemSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        adapterPosition = position;

        if(position == POS_DASHBOARD) {
            Fragment dashboard = new DashboardFragment();
            transaction.replace(R.id.container, dashboard);
        } else if (position == POS_MY_PROFILE) {
            Fragment profile = new ProfileFragment();
            transaction.replace(R.id.container, profile);
        } else if (position == POS_MY_CAMPAIGN) {
            Fragment campaign = new MyCampaignFragment();
            transaction.replace(R.id.container, campaign);
        } else if (position == POS_SETTINGS) {
            Fragment settings = new SettingsFragment();
            transaction.replace(R.id.container, settings);
        } else if (position == POS_REFER) {
            Fragment refer = new ReferAndEarnFragment();
            transaction.replace(R.id.container, refer);
        } else if (position == POS_ABOUT_US) {
            Fragment about = new AboutUsFragment();
            transaction.replace(R.id.container, about);
        } else if (position == POS_EXIT) {
            finishAffinity();
        }
        slidingRootNav.closeMenu();
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Builds a drawer row from the icon and title at the same index. Unselected and selected
     * icons, and the selected text, share one packed color int; unselected text is black.
     */
    private CheckableItem createItemFor(int position) {
        return new SimpleItem(screenIcon[position], screenTitles[position])
                .withIconTint(-301928)
                .withTextTint(Color.BLACK)
                .withSelectedIconTint(-301928)
                .withSelectedTextTint(-301928);
    }

    private String[] loadScreenTitles() {
        return getResources().getStringArray(R.array.id_activitiesScreenTitles);
    }

    @Override
    public void onBackPressed() {
        if (adapterPosition == POS_DASHBOARD)
            finish();
        else
            adapter.setSelected(POS_DASHBOARD);
    }
}
