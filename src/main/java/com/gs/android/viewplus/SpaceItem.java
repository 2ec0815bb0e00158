/*
 * An empty spacer row that inflates item_space, binds nothing and refuses selection.
 */
package com.gs.android.viewplus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty gap between drawer rows. It cannot be selected.
 */
public class SpaceItem extends CheckableItem<DrawerAdapter.ViewHolder> {

    @Override
    public DrawerAdapter.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_space, parent, false);
        // A plain DrawerAdapter.ViewHolder is enough because bind does nothing. Its click listener
        // still fires, but isSelectable returning false makes the adapter ignore the click.
        return new DrawerAdapter.ViewHolder(view);
    }

    @Override
    public void bindViewHolder(DrawerAdapter.ViewHolder holder) {
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
