/*
 * Notification list fragment for the notification_you tab, built on NotificationTabFragment2. Once
 * the activity exists, it creates the tab's adapter, sets up the list, shows cached items, adds a
 * scroll listener, refreshes, and may show an email dialog that the launching intent asks for. On
 * the mark-all-read event it marks every item read. CancelPushTask, a background task, clears
 * system notifications and stored push records for a fixed set of push types.
 */
package app.notification.tab;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvodex.base.cache.dao.PushNotificationDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PushNotification;

import app.constants.UserSession;
import app.sync.tasks.BaseTask;
import app.core.ForumEvent;
import app.feed.menu.EmailDialogs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotificationTabFragment3 extends NotificationTabFragment2 {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The parent's setup runs first, since the adapter below is built from the inherited
        // activity.
        super.onActivityCreated(savedInstanceState);
        // adapter init
        tabType = "notification_you";
        adapter = new NotificationAdapter(activity, "notification_you", this, null, this);
        adapter.pageName = "home_notification_you_tab";
        // Cached items are loaded before the scroll listener is added and the list is refreshed.
        setupRecyclerView();
        loadCachedData();
        recyclerView.addOnScrollListener(new NotificationScrollListener(this, layoutManager));
        refreshList();
        // The flag defaults to false, so a plain launch shows no dialog. When it is set, a user
        // who is not activated gets the confirm-email dialog and an activated user gets the
        // activation dialog.
        boolean showDialog = activity.getIntent().getBooleanExtra("show_confirm_email_dialog", false);
        if (showDialog) {
            if (!UserSession.getInstance().isActivated())
                EmailDialogs.showConfirmEmailDialog(activity, null);
            else {
                EmailDialogs.createActivationDialog(activity).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onEvent(ForumEvent forumEvent) {
        // The parent handles every event first; this tab only adds the mark-all-read reaction.
        super.onEvent(forumEvent);
        String action = forumEvent.getValue();
        if ("com.syledor.tapatalkpro.activity|mark_notification_allread".equals(action)) {
            action = forumEvent.getValue();
            markAllRead();
        }
    }

    /**
     * Keeps the activity only through a weak reference, so a queued task does not hold it; run
     * stops at once if the activity is already gone.
     */
    public static class CancelPushTask extends BaseTask{
        public WeakReference<Activity> activityRef;
        public CancelPushTask(Activity context, int priority){
            super(priority);
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            super.run();
            if(activityRef.get() == null){
                return;
            }
            try {
                PushNotificationDao pushNotificationDao = TkForumDaoCore.getPushNotificationDao();
                // Push types whose system notifications and stored records are cleared.
                ArrayList<String> types = new ArrayList<>();
                types.add("like");
                types.add("thank");
                types.add("tag");
                types.add("quote");
                types.add("follow");
                types.add("new_user");
                ArrayList<PushNotification> pushNotifications = (ArrayList<PushNotification>) pushNotificationDao.getSubPushDataByTypes(types);
                if (pushNotifications != null){
                    for (int i = 0; i < pushNotifications.size(); i++){
                        PushNotification pushNotification = pushNotifications.get(i);
                        // Each record is cancelled under three notification ids, the hash codes of
                        // three key strings built from its fields, so any of those key forms is
                        // removed before the stored record is deleted.
                        NotificationManager manager = (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
                        manager.cancel((pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getType()).hashCode());
                        manager.cancel((pushNotification.getForum_chat_id() + pushNotification.getRoom_type() + pushNotification.getType()).hashCode());
                        manager.cancel((pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getPushId() + pushNotification.getType()).hashCode());
                        pushNotificationDao.delSubPushDataById(pushNotification.getId());
                    }
                }
            }catch (Exception e){

            }
        }
    }
}
