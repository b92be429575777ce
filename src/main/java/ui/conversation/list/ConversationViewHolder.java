/*
 * Holds and sets up the views of one conversation row in a RecyclerView list. The constructor
 * finds the child views, reads the theme and time-format flags once, fixes text styling, and
 * registers itself for clicks only when a listener was supplied. Clicks and long clicks are passed
 * on with the holder's current adapter position, and ignored while it has none.
 */
package ui.conversation.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.view.TKAvatarImageView;

import app.core.ColorUtils;
import app.core.DateUtils;
import app.core.DeviceUtils;
import app.endless.ItemClickListener;
import app.endless.ItemLongClickListener;

public class ConversationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    public TKAvatarImageView avatar;
    public TextView username;
    public TextView content;
    public View unreadIcon;
    public TextView time;
    public TextView title;
    public boolean isLightTheme;
    public boolean compactTime;
    public ItemClickListener clickListener;
    public ItemLongClickListener longClickListener;
    /**
     * Either listener may be null; a null listener means that kind of click is never registered,
     * so the matching handler below only runs with a non-null listener.
     */
    public ConversationViewHolder(View itemView,
                                  ItemClickListener clickListener,
                                  ItemLongClickListener longClickListener) {
        super(itemView);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        avatar = (TKAvatarImageView) itemView.findViewById(R.id.notificationmessage_usericon);
        username = (TextView) itemView.findViewById(R.id.notificationmessage_username);
        time = (TextView) itemView.findViewById(R.id.notificationmessage_time);
        title = (TextView) itemView.findViewById(R.id.notificationmessage_title);
        content = (TextView) itemView.findViewById(R.id.notificationmessage_content);
        unreadIcon = itemView.findViewById(R.id.notification_unreadicon);

        // Both flags are read once when the holder is created, so a later theme or setting change
        // is not reflected in an existing holder.
        isLightTheme = DeviceUtils.isLightTheme(itemView.getContext());
        compactTime = DateUtils.isCompactTime(itemView.getContext());

        // setTextSize(float) uses sp units, and the second argument is a line-height multiplier,
        // so lines are 10% taller than normal.
        content.setTextSize(15);
        content.setLineSpacing(0, 1.1f);

        username.setTextColor(ColorUtils.getThemeColor(itemView.getContext(),
                R.color.text_black_3b, R.color.text_white));

        title.setTextColor(ColorUtils.getThemeColor(itemView.getContext(),
                R.color.text_black_3b, R.color.text_white));

        if (longClickListener != null) {
            itemView.setOnLongClickListener(this);
        }

        if (clickListener != null) {
            // The avatar gets the same listener as the whole row; the tapped view is passed
            // through as v, so the listener can tell an avatar tap from a row tap.
            avatar.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // -1 is RecyclerView.NO_POSITION, returned while the holder is not bound to an item (for
        // example after removal); forwarding it would hand the listener an invalid index.
        if (getAdapterPosition() == -1) {
            return;
        }
        clickListener.onItemClick(v, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View v) {
        if (getAdapterPosition() == -1) {
            // Returning false leaves the event unconsumed; true below marks it handled so no
            // ordinary click follows.
            return false;
        }
        longClickListener.onItemLongClick(v, getAdapterPosition());
        return true;
    }
}
