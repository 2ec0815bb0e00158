/*
 * Routes a click to one of two static handlers on a DailyTaskFragment, chosen by the kind fixed at
 * construction.
 */
package app.campaign;

import android.view.View;

public final class AccountClickListener implements View.OnClickListener {
    public final int kind;
    public final DailyTaskFragment target;

    public AccountClickListener(DailyTaskFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // Kind 0 runs watchAdClick; any other value, 1 or 7 alike, falls through to
        // claimReferClick.
        switch (kind) {
            case 0:
                DailyTaskFragment.watchAdClick(target, v);
                break;

            default:
                DailyTaskFragment.claimReferClick(target, v);
                break;
        }
    }
}
