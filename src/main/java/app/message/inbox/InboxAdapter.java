/*
 * Binds the inbox list, a mixed list of Message objects and marker strings. getItemViewType maps
 * each entry to a layout, onCreateViewHolder wires taps on message rows to the listener by adapter
 * position, and onBindViewHolder fills the row. The owner edits items through getItems and must
 * send the matching notify calls itself; showFooter is the exception, as it notifies on its own.
 */
package app.message.inbox;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.cache.dao.entity.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The unified inbox rows: cached Messages of every forum (PMs and conversations), a placeholder
 * row named by a string ("no_private_messages") and a loading footer.
 */
public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Marker entry for the loading row; any equal string in items is treated as the footer.
     */
    public static final String FOOTER = "inbox_footer";

    public final Activity activity;
    public final InboxItemListener listener;
    public final ArrayList<Object> items = new ArrayList<>();
    /**
     * Chooses 24-hour times, or 12-hour times with AM/PM, for message rows; it is read at bind
     * time, so a change shows as rows rebind.
     */
    public boolean use24HourFormat;

    public InboxAdapter(Activity activity, InboxItemListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /** A loading row under the last message, while the next page loads. */
    public void showFooter() {
        // The footer is never added twice, so repeated calls during one page load leave a single
        // loading row at the end.
        if (!items.contains(FOOTER)) {
            items.add(FOOTER);
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // 1 for messages, 2 for the footer, and 0 for any other entry, which shows the empty text.
        if (item instanceof Message) return 1;
        return FOOTER.equals(item) ? 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == 1 ? R.layout.notification_messagetab_layout
                : viewType == 2 ? R.layout.small_loading : R.layout.notification_empty_layout;
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
        // Listeners are attached once per holder, and the position is looked up at tap time,
        // because the holder is reused for other rows.
        if (viewType == 1) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means the row is being removed or is not yet laid out,
                    // so the tap is dropped.
                    if (holder.getAdapterPosition() >= 0) listener.onItemClick(holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (holder.getAdapterPosition() >= 0) listener.onItemLongClick(holder.getAdapterPosition());
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        View v = holder.itemView;
        if (item instanceof Message) {
            Message m = (Message) item;
            ((TextView) v.findViewById(R.id.notificationmessage_username)).setText(m.getDisplayedUserNameStr());
            ((TextView) v.findViewById(R.id.notificationmessage_title)).setText(m.getTitle());
            ((TextView) v.findViewById(R.id.notificationmessage_content)).setText(m.getShortContent());
            ((TextView) v.findViewById(R.id.notificationmessage_time)).setText(m.getTimeStamp() == null ? ""
                    : new SimpleDateFormat(use24HourFormat ? "MMM d, HH:mm" : "MMM d, h:mm a", Locale.getDefault())
                    .format(m.getTimeStamp()));
            // Unread when a private message has state 1 or a conversation has new posts; null
            // fields count as read.
            boolean unread = (m.getPm_state() != null && m.getPm_state() == 1) || Boolean.TRUE.equals(m.getConv_new_post());
            v.findViewById(R.id.notification_unreadicon).setVisibility(unread ? View.VISIBLE : View.GONE);
        } else if (!FOOTER.equals(item)) {
            ((TextView) v.findViewById(R.id.notification_empty_text)).setText(R.string.inbox_empty);
        }
    }
}
