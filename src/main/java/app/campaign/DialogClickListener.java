/*
 * Routes a dialog button press to one of three static handlers. Each constructor overload fixes
 * the kind for its own target type, so the cast in onClick matches the stored object.
 */
package app.campaign;

import android.content.DialogInterface;

import com.gs.android.viewplus.AddCampaignActivity;
import com.gs.android.viewplus.VideoLinkingActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * SettingsFragment.logOutDialog attaches this to its "Yes" button, so pressing it reaches
     * logOut through case 1.
     */
    public DialogClickListener(SettingsFragment target) {
        kind = 1;
        this.target = target;
    }

    public DialogClickListener(AddCampaignActivity target) {
        kind = 0;
        this.target = target;
    }

    public DialogClickListener(VideoLinkingActivity target) {
        kind = 2;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // kind değerine göre hedef nesnenin ilgili metodu çağırılır
        switch (kind) {
            case 0:
                AddCampaignActivity.openWifiSettings((AddCampaignActivity) target, dialog, which);
                break;

            case 1:
                SettingsFragment.logOut((SettingsFragment) target, dialog, which);
                break;

            // Only the VideoLinkingActivity overload sets kind 2, so this cast matches the target.
            default:
                VideoLinkingActivity.onCancelDialog((VideoLinkingActivity) target, dialog, which);
                break;
        }
    }
}
