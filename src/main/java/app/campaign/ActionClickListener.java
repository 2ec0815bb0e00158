/*
 * Bundles click handlers for seven unrelated screens into one View.OnClickListener. Each
 * constructor overload stores its target with a matching kind code, and onClick casts the target
 * back and calls that screen's static handler. Because only the overload sets kind, the cast in
 * each case matches the stored target type.
 */
package app.campaign;

import android.view.View;

import com.gs.android.viewplus.AddCampaignActivity;
import com.gs.android.viewplus.LoginActivity;
import com.gs.android.viewplus.RecentSearchesAdapter;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Kind codes run from 0 to 6, one per constructor overload; the code selects both the cast and
     * the handler in onClick.
     */
    public final int kind;
    /**
     * Held as Object because the targets share no common type; onClick restores the type from
     * kind.
     */
    public final Object target;

    public ActionClickListener(LoginActivity target) {
        kind = 1;
        this.target = target;
    }


    public ActionClickListener(AddCampaignActivity
                                        addCampaignActivity) {
        kind = 0;
        target = addCampaignActivity;
    }

    public ActionClickListener(RecentSearchesAdapter.ViewHolder target) {
        kind = 4;
        this.target = target;
    }

    public ActionClickListener(UpdateCheckListener target) {
        kind = 5;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // kind değerine göre hedef nesnenin ilgili metodu çağırılır
        switch (kind) {
            case 0:
                AddCampaignActivity.onBackClick((AddCampaignActivity) target, v);
                break;

            case 1:
                LoginActivity.signIn((LoginActivity) target, v);
                break;

            case 2:
                MyCampaignFragment.onFabClick((MyCampaignFragment) target, v);
                break;

            case 3:
                OnBoardingFragmentTwo.onSkipClick((OnBoardingFragmentTwo) target, v);
                break;

            case 4:
                RecentSearchesAdapter.ViewHolder.onItemClick((RecentSearchesAdapter.ViewHolder) target, v);
                break;

            case 5:
                UpdateCheckListener.openWebsite((UpdateCheckListener) target, v);
                break;

            // Reached only by kind 6, from the VideoCampaignFragment overload, since every other
            // constructor sets a value from 0 to 5 that has its own case.
            default:
                VideoCampaignFragment.onViewClick((VideoCampaignFragment) target, v);
                break;
        }
    }

    public ActionClickListener(OnBoardingFragmentTwo onBoardingFragmentTwo) {
        kind = 3;
        target = onBoardingFragmentTwo;
    }

    public ActionClickListener(MyCampaignFragment target) {
        kind = 2;
        this.target = target;
    }

    public ActionClickListener(VideoCampaignFragment target) {
        kind = 6;
        this.target = target;
    }
}
