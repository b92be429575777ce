/*
 * Handles a tap on one display item inside a notification row. A notification still flagged new is
 * marked seen and the list is redrawn. A "newtopic" notification then opens the item as a Topic,
 * and every other type opens it as a blog entry. Both are keyed by the display item's topic id and
 * the notification's forum id.
 */
package app.notification.tab;

import android.view.View;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SytariaDisplayItemBean;
import com.melvodex.postlib.model.Topic;

import app.core.ColorUtils;

public class NotificationItemClickListener implements View.OnClickListener {

    public final NotificationData notificationData;
    public final NotificationAdapter2 adapter;
    public final SytariaDisplayItemBean displayItem;

    public NotificationItemClickListener(NotificationAdapter2 adapter, NotificationData notificationData, SytariaDisplayItemBean displayItem) {
        super();
        this.adapter = adapter;
        this.notificationData = notificationData;
        this.displayItem = displayItem;
    }

    @Override
    public void onClick(View v) {
        if (notificationData.isNewItem()) {
            notificationData.setIsNewItem(false);
            // The list adapter may not be linked yet; the flag is cleared either way and shows up
            // at the next redraw.
            if (adapter.adapter != null) {
                adapter.adapter.notifyDataSetChanged();
            }
        }
        if ("newtopic".equals(notificationData.getNotificationType())) {
            Topic topic = new Topic();
            topic.setId(displayItem.getTopicId());
            topic.setTitle(displayItem.getTopicTitle());
            topic.setMelvodexForumId(notificationData.getForumId());
            ColorUtils.openTopic(adapter.context, topic, "notification_tab", "feed", 1);
        } else {
            BlogListItem item = new BlogListItem();
            item.setMelvodexForumId(notificationData.getForumId());
            item.setBlogId(displayItem.getTopicId());
            item.setBlogTitle(displayItem.getTopicTitle());
            // The avatar of the first listed user, if any, goes on the blog item; with no users
            // the blog opens without one.
            if (notificationData.getUserList() != null && notificationData.getUserList().size() > 0) {
                item.setAvatar(notificationData.getUserList().get(0).getUserAvatarUrl());
            }
            item.openBlog(adapter.context, true);
        }
    }
}
