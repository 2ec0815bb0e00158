package com.gs.android.viewplus;

import android.view.ViewGroup;

/**
 * An item model that carries its own checked state. Subclasses create and bind their DrawerAdapter
 * view holders.
 */
public abstract class CheckableItem<T extends DrawerAdapter.ViewHolder> {

    public boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Returns this so calls can be chained after setting the state.
     */
    public CheckableItem<T> setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }

    public boolean isSelectable() {
        return true;
    }

    public abstract T createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T holder);
}
