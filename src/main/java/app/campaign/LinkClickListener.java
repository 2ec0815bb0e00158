/*
 * Click listener that sends a click to one of two AboutUsFragment callbacks: kind 0 calls
 * onInstagramClick, and every other kind falls to the default branch and calls onWebsiteClick with
 * the clicked view.
 */
package app.campaign;

import android.view.View;

public final class LinkClickListener implements View.OnClickListener {
    public final int kind;
    public final AboutUsFragment fragment;

    public LinkClickListener(AboutUsFragment aboutUsFragment, int kind) {
        this.kind = kind;
        this.fragment = aboutUsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.fragment.onInstagramClick(view);
                return;
            default:
                this.fragment.onWebsiteClick(view);
                return;
        }
    }
}
