/*
 * Hosts a three-item bottom navigation bar and, whenever an item is shown, swaps the matching
 * child fragment into container_layout. The three child fragments are created once per
 * onCreateView and reused, so returning to an item puts the same instance back. At the end, item
 * 2, the video campaign entry, is selected as the starting item.
 */
package app.campaign;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.gs.android.viewplus.R;

public class DashboardFragment extends Fragment {
    public Context context;
    public MeowBottomNavigation bottomNavigation;
    public ConstraintLayout containerLayout;
    /**
     * Held as a field but rebuilt for each shown item, because a committed transaction cannot be
     * reused.
     */
    public FragmentTransaction transaction;
    public MyCampaignFragment myCampaignFragment;
    public VideoCampaignFragment videoCampaignFragment;
    public DailyTaskFragment dailyTaskFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.dashboard_fragment, container, false);
        //Initialize variable
        context = getContext();
        bottomNavigation = viewGroup.findViewById(R.id.meow_navigation);
        containerLayout = viewGroup.findViewById(R.id.container_layout);


        //Load fragments
        myCampaignFragment = new MyCampaignFragment();
        videoCampaignFragment = new VideoCampaignFragment();
        dailyTaskFragment = new DailyTaskFragment();


        //add menu items (id, icon)
        bottomNavigation.add(new MeowBottomNavigation.Model(1, R.drawable.campaign));
        bottomNavigation.add(new MeowBottomNavigation.Model(2, R.drawable.play_circle));
        bottomNavigation.add(new MeowBottomNavigation.Model(3, R.drawable.task));


        // manage event of clicking on item (nothing to do)
        bottomNavigation.setOnClickMenuListener((MeowBottomNavigation.Model item) -> {
        });

        // manage event of re-clicking on selected item (nothing to do)
        bottomNavigation.setOnReselectListener(item -> {
        });

        // manage event of showing item: show the matching fragment
        bottomNavigation.setOnShowListener((MeowBottomNavigation.Model item) -> {
            // Uses the activity's fragment manager, so the swap targets container_layout within
            // the activity's fragment hierarchy.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            transaction = fm.beginTransaction();

            // An id other than 1 to 3 matches no case, so the transaction is started but never
            // committed.
            switch (item.getId()) {
                case 1:
                    transaction.replace(R.id.container_layout, myCampaignFragment);
                    transaction.commit();
                    break;
                case 2:
                    transaction.replace(R.id.container_layout, videoCampaignFragment);
                    transaction.commit();
                    break;
                case 3:
                    transaction.replace(R.id.container_layout, dailyTaskFragment);
                    transaction.commit();
                    break;
            }
        });

        // select which item should be selected
        bottomNavigation.show(2, true);

        return viewGroup;
    }
}
