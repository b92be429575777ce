/*
 * Marks notification feeds as read through the tabs-read url. markFeedAsRead fires the request and
 * ignores the reply. updateNotificationData posts an update_notificationdata event carrying the
 * given data once any reply arrives, whatever the reply contains.
 */
package app.feed;

import android.content.Context;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.util.ForumUtils;
import account.request.HttpClient;
import app.core.ForumEvent;

public class NotificationFeedHelper {
    public Context context;

    public NotificationFeedHelper(Context context) {
        // Prefers the application context so the helper does not keep an activity alive. It falls
        // back to the given context if that is null.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        this.context = context;
    }

    public void markFeedAsRead(String feedId) {
        String url = ForumUtils.getTabsReadUrl(this.context, feedId);
        new OkTkAjaxAction(this.context).getObject(url, new HttpClient.ResponseCallback() {
            @Override
            public void onResult(Object response) {
            }
        });
    }

    public void updateNotificationData(NotificationData notificationData) {
        String url = ForumUtils.getTabsReadUrl(this.context, notificationData.getFeedId());
        new OkTkAjaxAction(this.context).getObject(url, new HttpClient.ResponseCallback() {
            @Override
            public void onResult(Object data) {
                ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|update_notificationdata");
                // Event listeners read the data back under the notification_data key.
                event.getData().put("notification_data", notificationData);
                ForumUtils.postEvent(event);
            }
        });
    }
}
