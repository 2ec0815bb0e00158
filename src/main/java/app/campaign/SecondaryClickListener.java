/*
 * Second two-way click router for a DailyTaskFragment: kind 0 claims the video campaign, and any
 * other value retries loading.
 */
package app.campaign;

import android.view.View;

public final class SecondaryClickListener implements View.OnClickListener {
    public final int kind;
    public final DailyTaskFragment target;

    /**
     * The caller chooses the kind and it stays fixed, so one instance always calls the same
     * handler.
     */
    public SecondaryClickListener(DailyTaskFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                DailyTaskFragment.claimVideoCampaignClick(target, v);
                break;

            default:
                DailyTaskFragment.retryLoading(target, v);
                break;
        }
    }
}
