/*
 * Forwards a click to one of three static handlers on ReferAndEarnFragment, picked by the action
 * id fixed at construction.
 */
package app.campaign;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public final int actionId;
    public final ReferAndEarnFragment fragment;

    public ActionClickListener2(ReferAndEarnFragment referAndEarnFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = referAndEarnFragment;
    }

    public final void onClick(View view) {
        // Id 0 goes to the WhatsApp handler, 1 to Telegram, and any other value, negatives
        // included, falls through to Instagram.
        switch (this.actionId) {
            case 0:
                ReferAndEarnFragment.onWhatsAppClick(this.fragment, view);
                return;
            case 1:
                ReferAndEarnFragment.onTelegramClick(this.fragment, view);
                return;
            default:
                ReferAndEarnFragment.onInstagramClick(this.fragment, view);
                return;
        }
    }
}
