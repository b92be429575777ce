/*
 * Subscription tab list, built on NotificationTabFragment2. Once the activity exists, it sets the
 * tab type and adapter, sets up the recycler view, shows cached rows, adds a scroll listener and
 * calls refreshList. SubPushCleanupTask cancels the system notifications for stored subscription
 * pushes and deletes those pushes.
 */
package app.notification.tab;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvodex.base.cache.dao.PushNotificationDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PushNotification;

import app.sync.tasks.BaseTask;
import app.core.ForumEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * List for the subscription tab. It marks its rows read on the mark-all-read event and redraws on the
 * recommendations setting event.
 */
public class SubscriptionTabFragment extends NotificationTabFragment2 {
    /**
     * Assigned by SubPushCleanupTask when it runs; null until then.
     */
    public NotificationManager notificationManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabType = "notification_subscription";
        adapter = new NotificationAdapter(activity, "notification_subscription", this, null, this);
        adapter.pageTag = "home_notification_sub_tab";
        setupRecyclerView();
        loadCachedData();
        recyclerView.addOnScrollListener(new NotificationScrollListener(this, layoutManager));
        refreshList();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onEvent(ForumEvent event) {
        super.onEvent(event);
        // Posted when "mark all read" is tapped, before its request is sent: the rows are marked
        // here, as the You tab does (a reload could still find them unread).
        if ("com.syledor.tapatalkpro.activity|mark_notification_allread".equals(event.getValue())) {
            event.getValue();
            markAllRead();
        } else if ("com.syledor.tapatalkpro.activity|recommendations_setting".equals(event.getValue())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Started by showSubTab on the shared executor. The weak reference lets the fragment be
     * collected while the task waits. If the fragment is gone, or has no activity, the run does
     * nothing.
     */
    public static class SubPushCleanupTask extends BaseTask {
        public WeakReference<SubscriptionTabFragment> fragmentRef;

        public SubPushCleanupTask(SubscriptionTabFragment fragment, int priority) {
            super(priority);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            super.run();
            SubscriptionTabFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.activity != null) {
                PushNotificationDao pushNotificationDao = TkForumDaoCore.getPushNotificationDao();
                ArrayList<String> list = new ArrayList<String>();
                // Only stored pushes of types newtopic and sub are cleared.
                list.add("newtopic");
                list.add("sub");
                ArrayList<PushNotification> NotificationSubList = (ArrayList<PushNotification>) pushNotificationDao.getSubPushDataByTypes(list);
                fragment.notificationManager = (NotificationManager) fragment.activity.getSystemService((Context.NOTIFICATION_SERVICE));
                if (NotificationSubList != null) {
                    for (int i = 0; i < NotificationSubList.size(); i++) {
                        PushNotification pushNotification = NotificationSubList.get(i);
                        // Four ids are derived per push, each the hashCode of a string joining
                        // several fields and ending with the type; a null field joins as "null".
                        // Cancelling an id with no shown notification has no effect.
                        String idKey = pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getType();
                        fragment.notificationManager.cancel(idKey.hashCode());
                        String roomIdKey = pushNotification.getForum_chat_id() + pushNotification.getRoom_type() + pushNotification.getType();
                        fragment.notificationManager.cancel(roomIdKey.hashCode());
                        String pushidKey = pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getPushId() + pushNotification.getType();
                        fragment.notificationManager.cancel(pushidKey.hashCode());
                        String subfidKey = pushNotification.getForum_chat_id() + pushNotification.getSubfid() + pushNotification.getType();
                        fragment.notificationManager.cancel(subfidKey.hashCode());
                        // The stored row is deleted after its notifications are cancelled, so a
                        // later run does not find it again.
                        pushNotificationDao.delSubPushDataById(pushNotification.getId());
                    }
                }
            }
        }
    }


}
