/*
 * Draws one drawer row from an inflated item_option layout with an icon and a title. On each bind
 * it picks the normal or the selected tint from isChecked, and DrawerAdapter updates that flag.
 * The tints are set by chained with calls after construction.
 */
package com.gs.android.viewplus;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * A drawer row with an icon and a title, drawn in the selected tints while it is checked.
 */
public class SimpleItem extends CheckableItem<SimpleItem.ViewHolder> {
    private final Drawable icon;
    private final String title;
    /**
     * Each tint is a colour int that stays 0 unless its with method is called.
     */
    private int iconTint;
    private int textTint;
    private int selectedIconTint;
    private int selectedTextTint;

    public SimpleItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder) {
        holder.icon.setImageDrawable(icon);
        holder.title.setText(title);
        // DrawerAdapter.setSelected sets isChecked on every item and then calls
        // notifyDataSetChanged. That rebinds each row, so these tints follow the selection.
        holder.icon.setColorFilter(isChecked ? selectedIconTint : iconTint);
        holder.title.setTextColor(isChecked ? selectedTextTint : textTint);
    }

    /**
     * The with methods return this so they can be chained. A change made after a bind shows only
     * at the next bind.
     */
    public SimpleItem withIconTint(int iconTint) {
        this.iconTint = iconTint;
        return this;
    }

    public SimpleItem withTextTint(int textTint) {
        this.textTint = textTint;
        return this;
    }

    public SimpleItem withSelectedIconTint(int selectedIconTint) {
        this.selectedIconTint = selectedIconTint;
        return this;
    }

    public SimpleItem withSelectedTextTint(int selectedTextTint) {
        this.selectedTextTint = selectedTextTint;
        return this;
    }

    public static class ViewHolder extends DrawerAdapter.ViewHolder {
        public ImageView icon;
        public TextView title;

        /**
         * The views are looked up once per holder rather than once per bind, so the inflated
         * layout must contain the ids icon and title.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }
}
