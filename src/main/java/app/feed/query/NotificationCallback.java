/*
 * Parses a notification API response and passes a Notification to the manager's
 * NotificationListener.
 */
package app.feed.query;

import com.syledor.tapatalkpro.bean.Notification;

import account.request.ApiClient;

import app.feed.helper.FeedHelper;

import org.json.JSONObject;

public class NotificationCallback extends ApiClient.ResponseCallback {
    public final String forumUrl;
    public final ForumInitiateManager repository;

    public NotificationCallback(ForumInitiateManager repository, String url) {
        super();
        this.repository = repository;
        this.forumUrl = url;
    }

    @Override
    public void onResponse(Object obj) {
        Notification notification;
        try {
            // A null result, a non-JSONObject response or any exception during parsing falls back
            // to an empty Notification, so the listener never gets null.
            notification = FeedHelper.parseNotification(repository.context, ((JSONObject) obj).optJSONObject("data"));
            if (notification == null) {
                notification = new Notification();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notification = new Notification();
        }
        // The listener is set only when the manager was built with the NotificationListener
        // constructor.
        if (repository.notificationListener != null) {
            repository.notificationListener.onNotificationLoaded(notification);
        }
    }
}
