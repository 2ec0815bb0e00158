/*
 * Routes a click to one of three static ReferAndEarnFragment handlers, selected by the action id
 * given to the constructor.
 */
package app.campaign;

import android.view.View;

public final class AltActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final ReferAndEarnFragment fragment;

    public AltActionClickListener(ReferAndEarnFragment referAndEarnFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = referAndEarnFragment;
    }

    public final void onClick(View view) {
        // 0 selects invite, 1 selects Facebook, and every other id, negative ones included,
        // selects copy; the clicked view is passed along unchanged.
        switch (this.actionId) {
            case 0:
                ReferAndEarnFragment.onInviteClick(this.fragment, view);
                return;
            case 1:
                ReferAndEarnFragment.onFacebookClick(this.fragment, view);
                return;
            default:
                ReferAndEarnFragment.onCopyClick(this.fragment, view);
                return;
        }
    }
}
