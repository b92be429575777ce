/*
 * Builds one delete query over the push notification table, matching rows by FeedId, and runs it.
 * A feed id with no rows deletes nothing, and entities already loaded are not detached.
 */
package app.client.main.notification;

import android.content.Context;

import com.melvodex.base.cache.dao.PushNotificationDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;

/**
 * Drops the stored push notifications of one feed entry once the user has opened it.
 */
public class NotificationClearer {

    public final Context context;

    public NotificationClearer(Context context) {
        this.context = context;
    }

    public void clear(String feedId) {
        TkForumDaoCore.getPushNotificationDao().queryBuilder()
                .where(PushNotificationDao.Properties.FeedId.eq(feedId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
