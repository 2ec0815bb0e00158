/*
 * FirebaseUI adapter that binds each EarningHistoryItem from the query in its options to a
 * view_earning_history row. onCreateViewHolder inflates the row and the holder caches its child
 * views once; onBindViewHolder then fills them from the model, using the supplied context for
 * drawables and toasts.
 */
package com.gs.android.viewplus;

import app.campaign.EarningHistoryItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class EarningHistoryAdapter extends FirebaseRecyclerAdapter<EarningHistoryItem, EarningHistoryAdapter.HistoryViewHolder> {

    /**
     * Used for drawables and error toasts; row inflation uses the parent's context instead.
     */
    public Context context;

    public EarningHistoryAdapter(@NonNull FirebaseRecyclerOptions<EarningHistoryItem> options, Context context) {
        super(options);
        this.context = context;
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView status, title, coins, time;
        public ImageView statusImage;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            coins = itemView.findViewById(R.id.coins);
            statusImage = itemView.findViewById(R.id.status_image);
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position, @NonNull EarningHistoryItem model) {
        try {
            // Only a status of exactly "+" counts as a credit; any other value, such as the "-"
            // written when a campaign is created, shows as Debited.
            if (model.getStatus().equals("+")) {
                holder.statusImage.setImageDrawable(context.getDrawable(R.drawable.plus));
                holder.status.setText("Credited");
            } else {
                holder.statusImage.setImageDrawable(context.getDrawable(R.drawable.minus));
                holder.status.setText("Debited");
            }
            holder.coins.setText(model.getCoins() + " Coins");
            holder.title.setText(model.getTitle());
            holder.time.setText(model.getTime());
        } catch (Exception e) {
            // A failure while binding, such as a null status, is shown as a toast and leaves the
            // row partly filled.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_earning_history, parent, false);
        return new HistoryViewHolder(view);
    }
}
