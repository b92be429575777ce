/*
 * Opens what a notification points to. openItem marks a notification read, stores it through
 * NotificationFeedHelper, then opens either a topic or a blog for one of its display items.
 * handleNotification instead opens the forum profile of the user behind the notification. Before
 * that, it drops types that have no profile to show, and sends notifications without a forum to a
 * dialog. The int given to either constructor is not kept, and forumStatus stays null with the
 * two-argument constructor.
 */
package app.notification.tab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SytariaDisplayItemBean;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.postlib.model.Topic;

import app.core.ColorUtils;
import app.core.ListUtils;
import app.util.ForumUtils;
import app.base.BaseActivity;
import app.feed.NotificationFeedHelper;

public class NotificationOpener {

    public BaseActivity activity;
    public ForumStatus forumStatus;

    /**
     * The first argument is ignored; without a ForumStatus, openItem uses the openTopic overload
     * that takes none.
     */
    public NotificationOpener(int act, BaseActivity activity) {
        this.activity = activity;
        forumStatus = null;
    }

    public NotificationOpener(int act, BaseActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /**
     * position indexes the notification's own display item list, and an index outside it throws.
     * The unread flag is cleared and stored before navigating, so the row is already read on
     * return.
     */
    public void openItem(NotificationData item, int position) {
        item.setUnread(false);
        new NotificationFeedHelper(activity).updateNotificationData(item);
        SytariaDisplayItemBean itemBean = item.getDisplayItemList().get(position);

        // The type is compared ignoring case; every other type, null included, takes the blog
        // path.
        if ("newtopic"
                .equalsIgnoreCase(item.getNotificationType())) {

            Topic topic = new Topic();
            topic.setId(itemBean.getTopicId());
            topic.setTitle(itemBean.getTopicTitle());
            topic.setMelvodexForumId(item.getForumId());

            if (forumStatus == null) {
                ColorUtils.openTopic(activity, topic, "notification_tab", "feed", 1);
            } else {
                ColorUtils.openTopic(activity, topic, forumStatus, "notification_tab", "feed", 1);
            }

        } else {
            BlogListItem blogListItem = new BlogListItem();
            blogListItem.setMelvodexForumId(item.getForumId());
            blogListItem.setBlogId(itemBean.getTopicId());
            blogListItem.setBlogTitle(itemBean.getTopicTitle());
            // Only the first user's avatar is used; with no users the blog opens without an
            // avatar.
            if (item.getUserList() != null && item.getUserList().size() > 0) {
                blogListItem.setAvatar(item.getUserList().get(0).getUserAvatarUrl());
            }
            blogListItem.openBlog(activity, true);
        }

    }

    public void handleNotification(NotificationData data) {
        if ("task_finish".equalsIgnoreCase(data.getNotificationType()) || "tip"
                .equalsIgnoreCase(data.getNotificationType())) {
            return;
        }


        if ("award".equalsIgnoreCase(data.getNotificationType()) && "vip_award".equalsIgnoreCase(data
                .getSubType())) {
            return;
        }
        NotificationDialogHelper notificationDialogHelper = new NotificationDialogHelper(activity);
        // Without a forum a dialog is shown instead, except for follow notifications, which go on
        // to the profile using the forum id stored on the notification.
        if (data.getMelvodexForum() == null && !"follow".equals(data.getNotificationType())) {
            notificationDialogHelper.showNoForumDialog(data);
            return;
        }

        UserInfo userinfo = null;

        // The user is the first entry of the user list. If that list is empty, the user is built
        // from the first display item's author name, id and avatar. With both lists empty nothing
        // opens.
        if (ForumUtils.isCollectionEmpty(data.getUserList())) {
            if (ForumUtils.isCollectionEmpty(data.getDisplayItemList())) {
                return;
            }
            else if (data.getDisplayItemList().size() > 0) {
                SytariaDisplayItemBean itemBean = data.getDisplayItemList().get(0);
                userinfo = new UserInfo();
                userinfo.initUserInfo(itemBean.getAuthorName(), itemBean.getAuthorId(), itemBean.getAuthorAvatar());
            }
        } else {
            userinfo = data.getUserList().get(0);
        }

        if (userinfo == null) {
            return;
        }


        // An award whose user id parses to 0 has no profile to open, so nothing happens.
        if ("award".equals(data.getNotificationType()) && ColorUtils.parseUserId(userinfo.getUserid
                ()) == 0) {

            return;
        }

        MelvodexForum melvodexForum = data.getMelvodexForum();

        // The forum object's id wins; the id stored on the notification is used only when there is
        // no forum object, which past the check above means a follow notification.
        int forumId = ListUtils.asInteger(data.getForumId());
        if (melvodexForum != null)
            forumId = melvodexForum.getId();
        BaseActivity context = activity;
        OpenForumProfileBuilder.ProfileParams profileParams = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context appContext = context.getApplicationContext();
        intent.setData(Uri.parse(appContext.getPackageName() + "://profile/view_forum_profile"));
        profileParams.forumId = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        profileParams.userName = userinfo.getUsername();
        profileParams.userId = userinfo.getUserid();
        profileParams.isLoggedIn = true;
        intent.putExtra("forum_profile", profileParams);

        // pageType is not assigned here, so it keeps whatever ProfileParams starts with; when
        // nonzero it becomes the request code for startActivityForResult.
        if (profileParams.pageType != 0 && context != null) {
            context.startActivityForResult(intent, profileParams.pageType);
        } else {
            context.startActivity(intent);
        }

    }


}
