/*
 * Sends a click on a VideoCampaignFragment view either to the skip-video handler or to the
 * dismissal of the skip-video dialog, chosen by the kind given at construction.
 */
package app.campaign;

import android.view.View;

public final class DelegatingClickListener implements View.OnClickListener {
    public final int kind;
    public final VideoCampaignFragment target;

    public DelegatingClickListener(VideoCampaignFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Kind 0 skips the video; any other value dismisses the dialog.
        switch (kind) {
            case 0:
                VideoCampaignFragment.onSkipVideoClick(target, v);
                break;

            default:
                VideoCampaignFragment.dismissSkipVideoDialog(target, v);
                break;
        }
    }
}
