/*
 * Click router for six screens. Each constructor overload stores its target with a fixed kind from
 * 0 to 5, and onClick casts the target back and calls that screen's static handler.
 * UpdateCheckListener uses kind 4 for its dialog's update button.
 */
package app.campaign;

import android.view.View;

import com.gs.android.viewplus.AddCampaignActivity;
import com.gs.android.viewplus.MyCampaignAdapter;
import com.gs.android.viewplus.VideoLinkingActivity;

public final class ViewClickListener2 implements View.OnClickListener {
    public final int kind;
    /**
     * Stored as Object since the targets share no type; kind alone decides the cast.
     */
    public final Object target;

    public ViewClickListener2(OnBoardingFragmentThree target) {
        kind = 3;
        this.target = target;
    }

    public ViewClickListener2(OnBoardingFragmentOne target) {
        kind = 2;
        this.target = target;
    }

    public ViewClickListener2(VideoLinkingActivity target) {
        kind = 5;
        this.target = target;
    }

    public ViewClickListener2(UpdateCheckListener target) {
        kind = 4;
        this.target = target;
    }

    public ViewClickListener2(AddCampaignActivity target) {
        kind = 0;
        this.target = target;
    }

    public ViewClickListener2(MyCampaignAdapter.ViewHolder target) {
        kind = 1;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                AddCampaignActivity.onPublishClick((AddCampaignActivity) target, v);
                break;

            case 1:
                MyCampaignAdapter.ViewHolder.onItemClick((MyCampaignAdapter.ViewHolder) target, v);
                break;

            case 2:
                OnBoardingFragmentOne.onSkipClick((OnBoardingFragmentOne) target, v);
                break;

            case 3:
                OnBoardingFragmentThree.onNextClick((OnBoardingFragmentThree) target, v);
                break;

            case 4:
                UpdateCheckListener.openWebsiteAgain((UpdateCheckListener) target, v);
                break;

            // Reached only with kind 5, which the VideoLinkingActivity overload sets, so the cast
            // holds.
            default:
                VideoLinkingActivity.onLinkClick((VideoLinkingActivity) target, v);
                break;
        }
    }
}
