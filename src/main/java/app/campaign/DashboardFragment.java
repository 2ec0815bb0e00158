package app.campaign;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.i0_2;

import com.etebarian.meowbottomnavigation.MeowBottomNavigation;
import com.gs.android.viewplus.R;

public class DashboardFragment extends Fragment {
    public Context context;
    public MeowBottomNavigation bottomNavigation;
    public ConstraintLayout containerLayout;
    public i0_2 transaction;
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
        bottomNavigation.a(new MeowBottomNavigation.e_2(1, R.drawable.campaign));
        bottomNavigation.a(new MeowBottomNavigation.e_2(2, R.drawable.play_circle));
        bottomNavigation.a(new MeowBottomNavigation.e_2(3, R.drawable.task));


        // manage event of clicking on item (nothing to do)
        bottomNavigation.setOnClickMenuListener((MeowBottomNavigation.e_2 item) -> {
        });

        // manage event of re-clicking on selected item (nothing to do)
        bottomNavigation.setOnReselectListener(item -> {
        });

        // manage event of showing item: show the matching fragment
        bottomNavigation.setOnShowListener((MeowBottomNavigation.e_2 item) -> {
            androidx.fragment.app.z_2 fm = getActivity().getSupportFragmentManager();
            transaction = new androidx.fragment.app.a_2(fm);

            switch (item.a) {
                case 1:
                    transaction.g(R.id.container_layout, myCampaignFragment);
                    transaction.c();
                    break;
                case 2:
                    transaction.g(R.id.container_layout, videoCampaignFragment);
                    transaction.c();
                    break;
                case 3:
                    transaction.g(R.id.container_layout, dailyTaskFragment);
                    transaction.c();
                    break;
            }
        });

        // select which item should be selected
        bottomNavigation.c(2, true);

        return viewGroup;
    }
}
