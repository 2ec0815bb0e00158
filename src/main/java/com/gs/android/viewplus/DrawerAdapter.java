package com.gs.android.viewplus;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the drawer's CheckableItems. Each item class gets its own view type, and the first item of
 * that class creates the holders for it. One item is checked at a time.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {
    private final List<CheckableItem> items;
    private final Map<Class<? extends CheckableItem>, Integer> viewTypes = new HashMap<>();
    private final Map<Integer, CheckableItem> holderFactories = new HashMap<>();
    private OnItemSelectedListener listener;

    public DrawerAdapter(List<CheckableItem> items) {
        this.items = items;
        for (CheckableItem item : items) {
            if (!viewTypes.containsKey(item.getClass())) {
                int viewType = viewTypes.size();
                viewTypes.put(item.getClass(), viewType);
                holderFactories.put(viewType, item);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = holderFactories.get(viewType).createViewHolder(parent);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(items.get(position).getClass());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Checks the item at position, unchecks the rest, and tells the listener.
    public void setSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == position);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private DrawerAdapter adapter;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();

            // Clicks are ignored while the holder has no adapter position, and on rows that cannot
            // be selected, such as SpaceItem.
            if (position != RecyclerView.NO_POSITION && adapter.items.get(position).isSelectable()) {
                adapter.setSelected(position);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
