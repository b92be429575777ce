/*
 * Extends BaseItemAdapter so that private messages can appear among its other items.
 * PrivateMessage items get view type 1 and are built from the message-tab layout with the click
 * and long-click listeners. They are bound with the forum status and the avatar flag. Every other
 * item type is left to the base adapter.
 */
package app.pm.ui;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.forum.ForumStatus;

import app.endless.ItemClickListener;
import app.endless.ItemLongClickListener;
import app.feed.card.BaseItemAdapter;

public class PrivateMessageAdapter extends BaseItemAdapter {

    public ForumStatus forumStatus;
    public boolean showAvatars;
    public ItemClickListener clickListener;
    public ItemLongClickListener longClickListener;

    public PrivateMessageAdapter(Activity activity, ForumStatus forumStatus, boolean pShowAvatars,
                                 ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        super(activity, forumStatus);
        this.forumStatus = forumStatus;
        showAvatars = pShowAvatars;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The value 1 must match the check in onCreateViewHolder, because the two methods pair
        // message items with MessageViewHolder.
        if (getItems().get(position) instanceof PrivateMessage) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides the binding, and the cast relies on message holders only
        // being created for PrivateMessage positions.
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bindMessage(forumStatus, showAvatars, (PrivateMessage) getItems().get(position));
        }
        // Base binding runs afterwards for every holder, message holders included.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new MessageViewHolder(inflater
                    .inflate(R.layout.notification_messagetab_layout, parent, false),
                    clickListener, longClickListener);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
