/*
 * Opens a forum profile screen when a notification's user area is tapped. onClick first checks
 * that the notification has a forum, though notifications of type "follow" may go on without one.
 * It then picks the user to show and sends a VIEW intent whose URI is built from the app's package
 * name. The intent's extras carry the forum id and a ProfileParams object marked as coming from a
 * notification. The activity that starts the screen is the context of the NotificationAdapter2
 * passed in.
 */
package app.notification.tab;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SytariaDisplayItemBean;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.util.OpenForumProfileBuilder;

import app.base.BaseActivity;
import app.core.ColorUtils;
import app.core.ListUtils;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

public class ForumProfileClickListener implements View.OnClickListener {
    public final NotificationData notificationData;
    public final NotificationAdapter2 adapter;
    public final int position;

    public ForumProfileClickListener(NotificationAdapter2 adapter, NotificationData notificationData, int position) {
        super();
        this.adapter = adapter;
        this.notificationData = notificationData;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        NotificationDialogHelper helper = new NotificationDialogHelper(adapter.context);
        // Without a forum, only "follow" notifications go on; every other type gets the no-forum
        // dialog and nothing is opened.
        if (notificationData.getMelvodexForum() == null
                && !"follow".equals(notificationData.getNotificationType())) {
            helper.showNoForumDialog(notificationData);
            return;
        }
        UserInfo userInfo = null;
        // The first entry of the user list wins; when that list is empty, a UserInfo is built from
        // the author name, id and avatar of the first display item instead.
        if (!ForumUtils.isCollectionEmpty(notificationData.getUserList())) {
            userInfo = notificationData.getUserList().get(0);
        } else if (!ForumUtils.isCollectionEmpty(notificationData.getDisplayItemList())) {
            if (notificationData.getDisplayItemList().size() > 0) {
                SytariaDisplayItemBean b = notificationData.getDisplayItemList().get(0);
                userInfo = new UserInfo();
                userInfo.initUserInfo(b.getAuthorName(), b.getAuthorId(), b.getAuthorAvatar());
            }
        }

        // With no user found there is nothing to open. For "award" notifications the click also
        // stops when ColorUtils.parseUserId turns the user id into 0.
        if (userInfo == null || ("award".equals(notificationData.getNotificationType()) && ColorUtils.parseUserId(userInfo.getUserid()) == 0)) {
            return;
        }

        final MelvodexForum melvodexForum = notificationData.getMelvodexForum();
        // The notification's own forum id is the fallback, used when no forum object is attached,
        // as for a "follow" notification; an attached forum's id replaces it.
        int forumId = ListUtils.asInteger(notificationData.getForumId());
        if (melvodexForum != null) {
            forumId = melvodexForum.getId();
        }

        BaseActivity activity = adapter.context;
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = AnalyticsHelper.newIntent("android.intent.action.VIEW");
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
        params.forumId = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        params.username = userInfo.getUsername();
        params.userId = userInfo.getUserid();
        params.fromNotification = true;
        intent.putExtra("forum_profile", params);
        // A nonzero request code on the params routes the launch through startActivityForResult;
        // otherwise it is a plain startActivity.
        int requestCode = params.requestCode;
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
