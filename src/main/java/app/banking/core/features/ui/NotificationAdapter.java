/*
 * Binds each NotificationItem to a plain TextView showing its title, message and date. The list is
 * held by reference, so changes to it show after the adapter is notified.
 */
package app.banking.core.features.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltelin.payjan.R;

import java.util.ArrayList;

import app.banking.core.features.callbacks.ApiCallback;
import app.banking.core.features.models.NotificationItem;

/**
 * Lists the bank's notifications.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final ArrayList<NotificationItem> notifications;
    public ApiCallback listener;

    public NotificationAdapter(Context context, ArrayList<NotificationItem> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are plain TextViews made in code, with padding in pixels and no layout file.
        TextView text = new TextView(context);
        text.setPadding(32, 24, 32, 24);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes straight into the shared list, so the list must not shrink without
        // notifying the adapter.
        NotificationItem item = notifications.get(position);
        ((TextView) holder.itemView).setText(context.getString(R.string.notification_item, item.title, item.message, item.date));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }
}
