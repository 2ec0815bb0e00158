/*
 * Forwards a switch's checked-state change either to SettingsFragment's dark-mode handler or to
 * VideoCampaignFragment's auto-play handler. The constructor used to build the listener fixes
 * which one.
 */
package app.campaign;

import android.widget.CompoundButton;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public SettingsCheckListener(VideoCampaignFragment target) {
        kind = 1;
        this.target = target;
    }

    /**
     * SettingsFragment.onCreateView registers this on the dark-mode switch, and kind 0 routes it
     * to onDarkModeChanged.
     */
    public SettingsCheckListener(SettingsFragment settingsFragment)
    {
        target = settingsFragment;
        kind = 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                SettingsFragment.onDarkModeChanged((SettingsFragment) target, buttonView, isChecked);
                break;

            default:
                VideoCampaignFragment.onAutoPlayToggled((VideoCampaignFragment) target, buttonView, isChecked);
                break;
        }
    }
}
