/*
 * Dispatches a dialog button press to one of three static handlers, on AddCampaignActivity or
 * VideoLinkingActivity, chosen by a kind code.
 */
package app.campaign;

import android.content.DialogInterface;

import com.gs.android.viewplus.AddCampaignActivity;
import com.gs.android.viewplus.VideoLinkingActivity;

public final class CampaignDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * Callers must pass 0 to confirm publishing or 1 to close the dialog, since any other value
     * sends this AddCampaignActivity target to the VideoLinkingActivity cast in the default case.
     */
    public CampaignDialogListener(AddCampaignActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public CampaignDialogListener(VideoLinkingActivity target) {
        kind = 2;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                AddCampaignActivity.onConfirmPublish((AddCampaignActivity) target, dialog, which);
                break;

            case 1:
                AddCampaignActivity.onCloseDialog((AddCampaignActivity) target, dialog, which);
                break;

            // Only the VideoLinkingActivity constructor sets kind 2, which lands here.
            default:
                VideoLinkingActivity.onSkipDialog((VideoLinkingActivity) target, dialog, which);
                break;
        }
    }
}
