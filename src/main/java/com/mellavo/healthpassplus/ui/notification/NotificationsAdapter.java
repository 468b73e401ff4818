/*
 * Binds each notification to a card showing its title, a readable form of its timestamp and its
 * message body. The adapter reads positions and the count straight from the list it was given, so
 * items added to that list by the caller appear on the next bind or count.
 */
package com.mellavo.healthpassplus.ui.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavo.healthpassplus.R;
import com.mellavo.healthpassplus.model.company.NotificationsModel;
import com.mellavo.healthpassplus.utils.Utils;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder>{

    private ArrayList<NotificationsModel> notifsList;

    public NotificationsAdapter(ArrayList<NotificationsModel> notifsList){
        // Keeps the caller's list itself rather than a copy, which NotificationsActivity keeps
        // adding to.
        this.notifsList = notifsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View notifView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_notifs, parent, false);

        NotificationsAdapter.ViewHolder viewHolder = new NotificationsAdapter.ViewHolder(notifView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvNotifTitle.setText(notifsList.get(position).notifTitle);
        // The raw notifTimestamp is turned into display text by Utils.unixToReadableDate.
        holder.tvNotifTimestamp.setText(Utils.unixToReadableDate(notifsList.get(position).notifTimestamp));
        holder.tvNotifBody.setText(notifsList.get(position).notifMessage);
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so it follows additions made by the activity.
        return notifsList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNotifTitle, tvNotifTimestamp, tvNotifBody;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvNotifTitle = itemView.findViewById(R.id.tv_notif_title);
            tvNotifTimestamp = itemView.findViewById(R.id.tv_notif_timestamp);
            tvNotifBody = itemView.findViewById(R.id.tv_notif_body);
        }
    }
}
