/*
 * Click listener that sends a click to one of two AboutUsFragment callbacks: kind 0 calls
 * onMailClick, and every other kind, not only 1, calls onTelegramClick with the clicked view.
 */
package app.campaign;

import android.view.View;

public final class ContactClickListener implements View.OnClickListener {
    public final int kind;
    public final AboutUsFragment fragment;

    public ContactClickListener(AboutUsFragment aboutUsFragment, int kind) {
        this.kind = kind;
        this.fragment = aboutUsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.fragment.onMailClick(view);
                return;
            default:
                this.fragment.onTelegramClick(view);
                return;
        }
    }
}
