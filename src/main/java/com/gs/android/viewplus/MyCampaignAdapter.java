/*
 * Shows a Firebase query of CampaignItem entries as clickable rows. FirebaseRecyclerAdapter
 * supplies each model to onBindViewHolder, which fills the views that the ViewHolder looks up once
 * in its constructor. A click goes from the row's view to the holder, which looks up the row's
 * current DataSnapshot through the enclosing adapter and passes it to the listener set with
 * setOnItemClickListener.
 */
package com.gs.android.viewplus;

import app.campaign.CampaignItem;

import android.annotation.SuppressLint;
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

public class MyCampaignAdapter extends FirebaseRecyclerAdapter<CampaignItem, MyCampaignAdapter.ViewHolder> {

    /**
     * Used for Glide image loads in onBindViewHolder.
     */
    public Context context;
    /**
     * Stays null until setOnItemClickListener is called, and while it is null, clicks are ignored.
     */
    private OnItemClickListener listener;

    public MyCampaignAdapter(@NonNull FirebaseRecyclerOptions<CampaignItem> options, Context context) {
        super(options);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull CampaignItem model) {
        holder.title.setText(model.getTitle());
        // Duration gets a seconds suffix, so 30 becomes "30 sec".
        holder.time.setText((model.getDuration() + " sec"));
        // Shows progress as views over target, so 120 and 500 become "120/500".
        holder.views.setText((model.getViews() + "/" + model.getViewTarget()));
        holder.coins.setText(String.valueOf(model.getCoins()));
        Glide.with(context).load(model.getThumbnail()).into(holder.thumbnail);
    }

    /**
     * Not static, so each holder can reach the adapter's listener and getSnapshots().
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time, views, coins;
        public ImageView thumbnail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            views = itemView.findViewById(R.id.views);
            coins = itemView.findViewById(R.id.coins);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // The listener is attached once per holder, and the position is read at click time
            // because recycled holders move between rows.
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // getAdapterPosition returns NO_POSITION when the row was removed or the layout is
            // pending, and such clicks are dropped.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && listener != null) {
                // The listener receives the entry's DataSnapshot at this position, together with
                // the same position.
                listener.OnItemClick(getSnapshots().getSnapshot(position), position);
            }
        }

        /**
         * Static form of the private click handler, so it can be called from outside the holder.
         */
        public static void onItemClick(ViewHolder target, View v) {
            target.onItemClick(v);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the recent_campaigns layout, whatever viewType is.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_campaigns, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {
        void OnItemClick(DataSnapshot snapshot, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
