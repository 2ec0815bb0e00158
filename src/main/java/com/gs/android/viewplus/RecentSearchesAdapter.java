/*
 * Shows the current user's recently looked-up videos from a Firebase query, each with a title and
 * thumbnail. The ViewHolder resolves clicks to the row's current DataSnapshot and passes it to the
 * listener set with setOnItemClickListener, and the snapshot carries the full stored video
 * details.
 */
package com.gs.android.viewplus;

import app.campaign.RecentSearchItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;

public class RecentSearchesAdapter extends FirebaseRecyclerAdapter<RecentSearchItem, RecentSearchesAdapter.ViewHolder> {
    public Context context;
    /**
     * Stays null until setOnItemClickListener is called, and while it is null, clicks are ignored.
     */
    private OnItemClickListener listener;

    public RecentSearchesAdapter(@NonNull FirebaseRecyclerOptions<RecentSearchItem> options, Context context) {
        super(options);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull RecentSearchItem model) {
        holder.title.setText(model.getTitle());
        Glide.with(context).load(model.getThumbnail()).into(holder.thumbnail);
    }

    /**
     * Inner class, so it reads the adapter's listener and snapshots directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // The position is read at click time because holders are reused for other rows.
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            int position = getAdapterPosition();

            // NO_POSITION means the row is no longer bound to an item, so the click is ignored.
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.OnItemClick(getSnapshots().getSnapshot(position), position);
            }
        }

        /**
         * Static entry point that forwards to the private click handler.
         */
        public static void onItemClick(ViewHolder target, View v) {
            target.onItemClick(v);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item uses custom_grid_layout, regardless of viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_grid_layout, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {
        void OnItemClick(DataSnapshot snapshot,int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


}
