/*
 * Routes a click in SettingsFragment to one of two static handlers, chosen by the kind the caller
 * passes.
 */
package app.campaign;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsFragment target;

    public SettingsClickListener(SettingsFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // kind değerine göre hangi metodun çağırılacağına karar veriliyor
        switch (kind) {
            // Kind 0, used for the delete-account row, shows the not-available toast; any other
            // value, such as the 1 on the update button, starts an update check.
            case 0:
                SettingsFragment.showUnavailableNotice(target, v);
                break;

            default:
                SettingsFragment.checkForUpdates(target, v);
                break;
        }
    }
}
