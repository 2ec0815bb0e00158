package app.campaign;

import android.content.DialogInterface;

import com.gs.android.viewplus.AddCampaignActivity;
import com.gs.android.viewplus.VideoLinkingActivity;

/**
 * Kind 0 is the publish confirmation and 1 closes the dialog.
 */
public final class CampaignDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public CampaignDialogListener(AddCampaignActivity o, int kind) {
        this.kind = kind;
        target = o;
    }

    /**
     * Kind 2 is fixed here only so onClick falls through to the default branch.
     */
    public CampaignDialogListener(VideoLinkingActivity o) {
        kind = 2;
        target = o;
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

            default:
                VideoLinkingActivity.onSkipDialog((VideoLinkingActivity) target, dialog, which);
                break;
        }
    }
}
