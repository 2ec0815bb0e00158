/*
 * Click listener for SettingsFragment that picks an action by kind: 0 calls the static
 * showUnavailableToast, and every other value calls the static showLogOutDialog, each given the
 * fragment and the clicked view.
 */
package app.campaign;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsFragment fragment;

    public ViewClickListener(SettingsFragment settingsFragment, int kind) {
        this.kind = kind;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingsFragment.showUnavailableToast(this.fragment, view);
                return;
            default:
                SettingsFragment.showLogOutDialog(this.fragment, view);
                return;
        }
    }
}
