/*
 * Row holder for the PM box list. The constructor looks up the row's views once and sends clicks
 * and long clicks to the given listeners along with the row's adapter position. bindMessage fills
 * those views from one PrivateMessage. The unread dot follows msgState 1, which is the same test
 * MessageFilter uses.
 */
package app.pm.ui;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.TKAvatarImageView;
import com.syledor.tapatalkpro.bean.PrivateMessage;

import app.endless.ItemClickListener;
import app.endless.ItemLongClickListener;
import app.util.ForumUtils;

/** One PM row: sender, subject, preview, time and the unread dot. */
public class MessageViewHolder extends RecyclerView.ViewHolder {
    public TKAvatarImageView avatar;
    public TextView username;
    public TextView time;
    public TextView title;
    public TextView content;
    public View unreadIcon;

    public MessageViewHolder(View itemView, final ItemClickListener clickListener, final ItemLongClickListener longClickListener) {
        super(itemView);
        avatar = (TKAvatarImageView) itemView.findViewById(R.id.notificationmessage_usericon);
        username = (TextView) itemView.findViewById(R.id.notificationmessage_username);
        time = (TextView) itemView.findViewById(R.id.notificationmessage_time);
        title = (TextView) itemView.findViewById(R.id.notificationmessage_title);
        content = (TextView) itemView.findViewById(R.id.notificationmessage_content);
        unreadIcon = itemView.findViewById(R.id.notification_unreadicon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the click happens, so the position takes later
                // inserts and removals into account. A null listener makes the click do nothing.
                if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) longClickListener.onItemLongClick(v, getAdapterPosition());
                // Returning true consumes the long click even when there is no listener, so no
                // ordinary click follows it.
                return true;
            }
        });
    }

    public void bindMessage(ForumStatus forumStatus, boolean showAvatars, PrivateMessage message) {
        username.setText(message.getMsgFromUsernameOrDisplay());
        title.setText(message.getMsgSubject());
        content.setText(message.shortContent);
        // A timestamp of zero or less shows no time; otherwise the platform's relative span, such
        // as "5 minutes ago", is shown.
        time.setText(message.getTimeStamp() > 0 ? DateUtils.getRelativeTimeSpanString(message.getTimeStamp()) : "");
        // Both visibilities are set explicitly because a recycled holder still carries the
        // previous row's state.
        unreadIcon.setVisibility(message.msgState == 1 ? View.VISIBLE : View.GONE);
        // The avatar is also shown or hidden on every bind, for the same reason of recycling.
        if (showAvatars) {
            avatar.setVisibility(View.VISIBLE);
            ForumUtils.loadImage(message.getIconUrl(), avatar, R.drawable.default_avatar);
        } else {
            avatar.setVisibility(View.GONE);
        }
    }
}
