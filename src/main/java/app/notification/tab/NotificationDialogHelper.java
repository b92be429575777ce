/*
 * Handles what happens to entries in a notification list: it builds the long-press action dialog,
 * sends a tap to the screen that fits the notification type, and removes or unsubscribes a
 * notification. A tap goes through onNotificationClick, which lowers the stored badge count, marks
 * the item read and then picks a destination by type. Removal goes through processNotification,
 * which drops the item from the adapter and deletes it on the server via deleteRemoteNotification.
 * Once a forum status from ForumStatusManager arrives, it also undoes the matching subscription,
 * follow, message or conversation. The public adapter field is shared state set by callers, and
 * every use of it is null-checked, so the helper also works without a list. The badge count lives
 * in default shared preferences under one key and is changed only by decreaseBadgeNumber and
 * updateBadgeNumber.
 */
package app.notification.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.SytariaDisplayItemBean;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.postlib.model.Topic;

import app.base.BaseActivity;
import app.constants.UserSession;
import app.core.ColorUtils;
import app.core.ForumEvent;
import app.core.ForumStatusManager;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.dialogs.KinRewardDialog;
import app.endless.Analytics;
import app.feed.NotificationFeedHelper;
import app.feed.PushSettingsStore;
import app.feed.menu.ActivityTrackerTask;
import app.feed.menu.EmailDialogs;
import app.follow.FollowRequest;
import app.forum.conversation.ConversationManager;
import app.forum.conversation.MessageController;
import app.forum.data.Task2;
import app.forum.subscribe.ForumTopicSync;
import app.kin.offers.KinManager;
import app.thread.ui.ForumOpenIntentBuilder;
import app.ui.settings.push.PushSettingsFragment;
import app.util.ForumManager;
import app.util.ForumUtils;
import account.request.ForumSubscriptionManager;
import account.request.HttpClient;
import sytaria.view.TopicModerationRequest;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the activity used for dialogs, preferences, network actions and starting screens, plus an
 * optional list adapter whose items are removed or refreshed as notifications are handled.
 */
public class NotificationDialogHelper {
    public BaseActivity context;
    /**
     * Set from outside after construction and may stay null; while it is null, every list update
     * in this class is skipped.
     */
    public NotificationAdapter adapter;

    public NotificationDialogHelper(BaseActivity context) {
        this.context=context;
    }

    /**
     * Returns an unshown dialog for the caller to display. With showDeleteConfirm it is a yes/no
     * confirmation whose yes removes the notification through processNotification. Otherwise it
     * lists the tracker's actions: unsubscribe also goes through processNotification, and hide
     * turns off push for the forum and then only deletes the notification remotely, leaving any
     * subscription in place.
     */
    public AlertDialog buildActionDialog(final NotificationData notification,
                                                 boolean showDeleteConfirm) {
        // Adapter behind the action list; unsubscribe is appended to its actions, and the tapped
        // action is read back from it by position.
        final ActivityTrackerTask tracker =new ActivityTrackerTask(context, 5, null, ActivityTrackerTask.ACTIONITEM);
        tracker.actions.add("unsubscribe");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title;
        if (showDeleteConfirm) {
            builder.setPositiveButton(context.getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            processNotification(notification);
                        }
                    });
            // The empty listener still makes the No button appear, and a tap on it only closes the
            // dialog.
            builder.setNegativeButton(context.getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });
            title = context.getString(R.string.notificationtab_deletemessage);

        } else {
            builder.setAdapter(tracker, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The text at the tapped position picks the branch and is compared without
                    // regard to case; any action other than unsubscribe or hide does nothing.
                    String act = tracker.getItem(which);
                    if (act.equalsIgnoreCase(ActivityTrackerTask.unsubscribeAction)) {
                        processNotification(notification);
                    } else if (ActivityTrackerTask.hideAction.equalsIgnoreCase(act)) {
                        // turn off push for this forum, then drop the notification
                        MelvodexForum forum = ForumManager.Holder.INSTANCE.getForumById(notification.getForumId());
                        // When the forum is not known locally, no push setting changes, but the
                        // notification is still deleted remotely below.
                        if (forum != null) {
                            int id = forum.getId();
                            String userName = forum.getUserId();
                            PushSettingsFragment.setBlogSubscribed(context, id, userName);
                            int siteType = forum.getSiteType();
                            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = setting.edit();
                            // Site type 3 is handled as a forum and switches off the forum push
                            // flag; every other site type switches off the blog flag.
                            if (siteType == 3) {
                                editor.putBoolean(PushSettingsFragment.forumId + "pushsetting_forum", false);
                            } else {
                                editor.putBoolean(PushSettingsFragment.forumId + "pushsetting_blog", false);
                            }
                            editor.apply();
                            String pushType;
                            // The remote-cache flag and the push type sent to the server follow
                            // the same split: non-forum sites clear the blog flag and send "blog",
                            // while type 3 clears the forum flag and sends "all".
                            if (siteType != 3) {
                                context.getSharedPreferences("pushsetting_remote_cache", 0).edit()
                                        .putBoolean(id + "pushsetting_blog", false).apply();
                                pushType = "blog";
                            } else {
                                context.getSharedPreferences("pushsetting_remote_cache", 0).edit()
                                        .putBoolean(id + "pushsetting_forum", false).apply();
                                pushType = "all";
                            }
                            // Sends the changed push setting for this forum id and user to the
                            // server through PushSettingsStore.
                            new PushSettingsStore(context).updatePushSettings(id, userName, pushType, "0");
                        }
                        // Runs on every hide tap, whether or not the forum was found, so the entry
                        // always leaves the list and the server.
                        deleteRemoteNotification(notification);
                    }
                }
            });
            // The sytaria name is used for "newtopic", the title for "sub" and the forum name for
            // "blog". "follows_topic" uses the first user's name, or empty when there are no
            // users. All other types get a generic label.
            if ("newtopic".equals(notification.getNotificationType())) {
                title = notification.getSytaRiaName();
            } else if ("sub".equals(notification.getNotificationType())) {
                title = notification.getTitle();
            } else if ("blog".equals(notification.getNotificationType())) {
                title = notification.getForumName();
            } else if ("follows_topic".equals(notification.getNotificationType())) {
                title = "";
                if (notification.getUserList() != null && notification.getUserList().size() > 0) {
                    title = notification.getUserList().get(0).getUsername();
                }
            } else {
                title = context.getString(R.string.notification_action);
            }

        }

        // Each branch above has assigned title, but for several types it is copied straight from
        // notification fields.
        builder.setTitle(title);
        return builder.create();
    }

    /**
     * Activation entries only show an email dialog and return early, so their badge count and read
     * flags stay untouched. Every other type first updates badge and read state, then opens a
     * screen chosen by its type.
     */
    public void onNotificationClick(NotificationData notification) {
        if ("activation".equals(notification.getNotificationType())) {
            if (!UserSession.getInstance().isActivated())
                EmailDialogs.showConfirmEmailDialog(context, null);
            else {
                EmailDialogs.createActivationDialog(context).show();
            }
            return;
        }
        // Must run before setUnread(false) below, because decreaseBadgeNumber only acts on unread
        // items and would do nothing afterwards.
        decreaseBadgeNumber(notification);
        if (notification.isUnread()) {
            notification.setShowBadgeNumber(false);
            notification.setUnread(false);
            notification.setIsNewItem(false);
            if (adapter != null) adapter.notifyDataSetChanged();
            // Only reached for unread items, so tapping an already read entry stores nothing
            // again.
            NotificationFeedHelper feedsHelper = new NotificationFeedHelper(context);
            feedsHelper.updateNotificationData(notification);
        }
        // A read item can still carry the new-item flag; clearing it triggers another list
        // refresh.
        if (notification.isNewItem()) {
            notification.setIsNewItem(false);
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        // follows_topic builds its topic from the forum id string and needs no forum object, so it
        // is tested before the missing-forum check.
        if ("follows_topic".equals(notification.getNotificationType())) {
            Topic topic = new Topic();
            topic.setMelvodexForumId(notification.getForumId());
            topic.setId(notification.getId());
            ColorUtils.openTopic(context, topic, "notification_tab", "feed", 1);
        } else if (notification.getMelvodexForum() == null && !"follow".equals(notification.getNotificationType()) && !"task_finish".equals(notification.getNotificationType())) {
            showNoForumDialog(notification);
        } else {
            switch (notification.getNotificationType()) {
                case "newtopic": {
                    // A group count above 1 opens the sytaria, but only if it is in the local
                    // cache; otherwise the tap does nothing.
                    if (notification.getGroup() > 1) {

                        // The forum object is non-null here, because the missing-forum branch
                        // above already caught the null case for this type.
                        Sytaria sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(notification.getMelvodexForum().getId(), notification.getSytaRiaId());
                        if (sytaria != null) {
                            SytaRiaActivity.openSytaRia(context, notification.getMelvodexForum(), notification.getSytaRiaId());
                        }
                    } else
                        openTopicFromNotification(notification);
                    break;
                }
                case "sub":
                    openTopicFromNotification(notification);
                    break;
                case "pm":
                case "mypm": {
                    // A group count above 1 opens the sliding menu activity, flagged as coming
                    // from a notification group, with the forum id passed as a string instead of
                    // opening a single message.
                    if (notification.getGroup() > 1) {
                        Intent intentGroupPM = new Intent();
                        intentGroupPM.putExtra("fromNotificationMsg", true);
                        intentGroupPM.putExtra("forumId", "" + notification.getForumId());
                        intentGroupPM.putExtra("fromNotificationGroup", true);
                        intentGroupPM.setClass(context, SlidingMenuActivity.class);
                        context.startActivity(intentGroupPM);
                    } else {
                    /*for opening the PM*/
                        PrivateMessage privateMessage = new PrivateMessage();
                        // Only the id, state, inbox flag and subject are filled in; the id becomes
                        // a string, e.g. 17 gives "17".
                        privateMessage.setMsgid("" + notification.getId());
                        privateMessage.setMsgState(0);
                        privateMessage.setInbox(true);
                        privateMessage.setMsgSubject(notification.getTitle());
                        Intent intentpm = new Intent();
                        intentpm.setClass(context, PMContentActivity.class);
                        Bundle bundlePM = new Bundle();
                        bundlePM.putSerializable("pm", privateMessage);
                        if (notification.getMelvodexForum() != null) {
                            intentpm.putExtra("melvodex_forum_id", notification.getMelvodexForum().getId());
                        } else {
                            intentpm.putExtra("melvodex_forum_id", ColorUtils.parseForumId(notification.getForumId()));
                        }
                        intentpm.putExtra("need_get_config", true);
                        // The message travels twice: as the PrivateMessage extra, and inside the
                        // bundle under "pm", which putExtras merges into the same intent.
                        intentpm.putExtra("PrivateMessage", privateMessage);
                        intentpm.putExtras(bundlePM);
                        intentpm.putExtra("notificationType", notification.getNotificationType());
                        context.startActivity(intentpm);
                    }
                    break;
                }
                case "conv":
                case "conv_invite": {
                    Conversation conversation = new Conversation();
                    conversation.setConv_id("" + notification.getId());
                    conversation.setNew_post(false);
                    conversation.setConv_subject(notification.getTitle());
                    Intent intentconv = new Intent();
                    // The conversation screen gets the conversation both as an object and as
                    // separate id and title entries, all in one serializable map extra.
                    HashMap<String, Object> dataMaps = new HashMap<>();
                    dataMaps.put("conversation", conversation);
                    dataMaps.put("conv_id", conversation.getConv_id());
                    dataMaps.put("conv_title", notification.getTitle());
                    dataMaps.put("need_get_config", true);
                    intentconv.putExtra("hashmap", dataMaps);
                    intentconv.putExtra("viewConvos", true);
                    if (notification.getMelvodexForum() != null) {
                        intentconv.putExtra("melvodex_forum_id", notification.getMelvodexForum().getId());
                    } else {
                        intentconv.putExtra("melvodex_forum_id", ColorUtils.parseForumId(notification.getForumId()));
                    }
                    intentconv.setClass(context, TkConversationActivity.class);
                    context.startActivity(intentconv);
                    break;
                }
                case "like":
                case "thank": {
                    openTopicFromNotification(notification);
                    break;
                }
                // The missing-forum case opens the explanatory dialog. Exactly one display item
                // opens that blog post directly, and zero or several items open the forum instead.
                case "blog": {
                    if (notification.getMelvodexForum() == null) {
                        showNoForumDialog(notification);
                    } else if (notification.getDisplayItemList().size()==1) {
                        SytariaDisplayItemBean blogItem = notification.getDisplayItemList().get(0);
                        BlogListItem blog=new BlogListItem();
                        blog.setMelvodexForumId(notification.getForumId());
                        blog.setBlogId(blogItem.getTopicId());
                        blog.setBlogTitle(blogItem.getTopicTitle());
                        // The avatar comes from the first listed user when there is one; with no
                        // users, the blog opens without an avatar.
                        if (notification.getUserList()!=null && notification.getUserList().size()>0) {
                            blog.setAvatar(notification.getUserList().get(0).getUserAvatarUrl());
                        }
                        blog.openBlog(context, true);
                    }else {
                        new ForumOpenIntentBuilder(context, notification.getMelvodexForum()).open();
                    }
                    break;
                }
                // All three types open the forum profile of the first listed user; when there are
                // no users, the tap does nothing.
                case "follow":
                case "new_user":
                case "pending_user": {
                    if ("award".equalsIgnoreCase(notification.getNotificationType())) {
                        break;
                    }
                    if (notification.getUserList() != null && notification.getUserList().size() > 0) {
                        UserInfo info = notification.getUserList().get(0);
                        // -1 is only a starting value; both branches below overwrite it.
                        int forumId = -1;
                        if (notification.getMelvodexForum() != null) {
                            forumId = notification.getMelvodexForum().getId();
                        } else {
                            forumId = ColorUtils.parseForumId(notification.getForumId());
                        }
                        // open the first user's forum profile
                        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(context.getApplicationContext().getPackageName()
                                + "://profile/view_forum_profile"));
                        params.forumId = forumId;
                        intent.putExtra("melvodex_forum_id", forumId);
                        params.userName = info.getUsername();
                        params.userId = info.getUserid();
                        params.fromNotification = true;
                        intent.putExtra("forum_profile", params);
                        // requestCode keeps the default that ProfileParams gives it. A non-zero
                        // value starts the profile for a result, and zero starts it plainly.
                        int requestCode = params.requestCode;
                        if (requestCode != 0) {
                            context.startActivityForResult(intent, requestCode);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
                break;
                // Generic awards open the forum itself; any other award subtype opens its topic.
                case "award":
                    if ("generic_award".equals(notification.getSubType())) {
                        new ForumOpenIntentBuilder(context, notification.getMelvodexForum()).open();
                    } else {
                        openTopicFromNotification(notification);
                    }
                    break;
                case "pending_topic":
                case "pending_post": {
                    openTopicFromNotification(notification);
                    break;
                }
                // Looks up the task id among KinManager's current offers. If the offer is gone,
                // the toast says the reward is on its way when the id is in claimedOfferIds, using
                // the notification's token count (e.g. 5 gives "5 Kin"), and otherwise says it was
                // already claimed.
                case "task_finish": {
                    Task2 task2 = KinManager.getInstance().offers.get(notification.getTaskId());
                    if (task2 == null) {
                        if (KinManager.getInstance().claimedOfferIds.contains(notification.getTaskId())) {
                            ToastUtils.showText(context, context.getString(R.string.common_kin_on_the_way, notification.getTokenCount() + " Kin"));
                        } else {
                            ToastUtils.showText(context, context.getString(R.string.common_notification_already_claim_reward));
                        }
                        break;
                    }
                    // A live offer that is already claimed shows the on-the-way toast built from
                    // the task's own reward count; only an unclaimed live offer opens the reward
                    // dialog.
                    if (KinManager.getInstance().claimedOfferIds.contains(task2.getTaskId())) {
                        ToastUtils.showText(context, context.getString(R.string.common_kin_on_the_way, task2.getRewardCount() + " Kin"));
                        // return and break end the same way here, since nothing follows the
                        // switch.
                        return;
                    }
                    KinRewardDialog dialog = new KinRewardDialog(context, task2, KinOpenFrom.OPEN_FROM_NOTIFICATION);
                    dialog.show();
                }
                    break;
                // Any other type is treated as pointing at a topic.
                default:
                    openTopicFromNotification(notification);
                    break;

            }
        }
    }

    /**
     * The adapter row goes first so the list changes at once, and the badge is lowered while the
     * item is still unread. The server delete starts right away, while the type-specific
     * unsubscribe waits for the forum status and is skipped if no forum can be found.
     */
    public void processNotification(final NotificationData notification) {
        if (adapter != null) {
            adapter.getItems().remove(notification);
            adapter.notifyDataSetChanged();
        }

        // Only a forum that ForumManager reports as cached is attached here; a non-numeric forum
        // id makes Integer.parseInt throw.
        if (notification.getMelvodexForum() == null
                && !StringUtils.isEmpty(notification.getForumId())) {
            ForumManager forumManager = ForumManager.Holder.INSTANCE;
            if (forumManager.isCached(Integer.parseInt(notification.getForumId()))) {
                notification.setMelvodexForum(forumManager.getForumById(notification.getForumId()));
            }
        }
        decreaseBadgeNumber(notification);
        deleteRemoteNotification(notification);

        // A second lookup runs without the isCached guard; if it still yields null, no server-side
        // unsubscribe happens.
        if (notification.getMelvodexForum() == null) {
            notification.setMelvodexForum(ForumManager.Holder.INSTANCE.getForumById(notification.getForumId()));
        }
        if (notification.getMelvodexForum() != null) {
            // The status is fetched on an IO thread and delivered on the main thread, and compose
            // ties the subscription to the activity's lifecycle.
            rx.Observable<ForumStatus> source = ForumStatusManager.Holder.INSTANCE.getLoginForumStatus(context, notification.getMelvodexForum());
            source.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(context.bindToLifecycle())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors are ignored: the notification is already removed locally and on
                        // the server, and only the unsubscribe step is lost.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ForumStatus forumStatus) {
                            // Each type undoes its own link: newtopic unsubscribes the sytaria,
                            // sub unsubscribes the topic, follows_topic unfollows the first user,
                            // and pm and conv delete the message or conversation. Any other type
                            // needs nothing further.
                            if (forumStatus != null) {
                                if ("newtopic".equals(notification.getNotificationType())) {
                                    Sytaria sytaria = TkForumDaoCore.getSytariaDao().fetchSytaria(forumStatus.getForumId(), notification.getSytaRiaId());
                                    // A sytaria missing from the cache is replaced by a bare one
                                    // carrying only its id, so both the server unsubscribe and the
                                    // local removal can still run.
                                    if (sytaria == null){
                                        sytaria = new Sytaria();
                                        sytaria.setSytariaId(notification.getSytaRiaId());
                                    }
                                    ForumSubscriptionManager manager = new ForumSubscriptionManager(context);
                                    // The server unsubscribe comes first, then the local
                                    // subscription record is removed and the forum list is asked
                                    // to refresh.
                                    manager.unsubscribe(forumStatus, sytaria);
                                    manager.removeSubscription(notification.getMelvodexForum(), sytaria);

                                    Analytics.postUpdateForumList();
                                } else if ("sub".equals(notification.getNotificationType())) {
                                    TopicModerationRequest req = new TopicModerationRequest(forumStatus, context);
                                    Topic t = new Topic();
                                    t.setId(notification.getId());
                                    req.unsubscribeTopic(t);

                                    // After the server unsubscribe, the session is loaded before
                                    // syncTopic runs; the forum id is passed as a string built
                                    // from the status's forum.
                                    UserSession session = UserSession.getInstance();
                                    ForumTopicSync tsync = new ForumTopicSync(context, forumStatus);
                                    String forumId = forumStatus.melvodexForum.getId() + "";
                                    session.ensureLoaded();
                                    tsync.syncTopic(forumId, t.getId());

                                } else if ("follows_topic".equals(notification.getNotificationType())) {
                                    if (notification.getUserList() != null && notification.getUserList().size() > 0) {
                                        FollowRequest request = new FollowRequest(context, forumStatus.melvodexForum);
                                        // The first user's id string is parsed to an int with the
                                        // same helper used for forum ids.
                                        int userId = ColorUtils.parseForumId(notification.getUserList().get(0).getUserid());
                                        request.unfollow(userId)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new NotificationSubscriber(this));
                                    }
                                } else {
                                    // Only the exact types pm and conv delete anything here; mypm
                                    // and conv_invite, which share their tap routes, end with
                                    // nothing done.
                                    if ("pm".equals(notification.getNotificationType())) {
                                        MessageController controller = new MessageController(context, forumStatus);
                                        controller.deleteMessage(notification.getId(), "", null);
                                    } else if ("conv".equals(notification.getNotificationType())) {
                                        ConversationManager manager = new ConversationManager(forumStatus, context);
                                        manager.deleteConversation(notification.getId(), false, null);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Shows a one-button dialog explaining that the item cannot be opened. The message is chosen
     * by type, with blog and every unlisted type sharing the thread message, and a null
     * notification shows nothing.
     */
    public void showNoForumDialog(final NotificationData notification) {
        if (notification == null) {
            return;
        }
        String type = notification.getNotificationType();
        String str = "";
        if ("pm".equals(type)) {
            str = context.getString(R.string.notificationtab_pmdialogmessage);
        } else if ("conv".equals(type)) {
            str = context.getString(R.string.notificationtab_convdialogmessage);
        } else if ("newtopic".equals(type)) {
            str = context.getString(R.string.notificationtab_subforumdialogmessage);
        } else if ("blog".equals(type)) {
            str = context.getString(R.string.notificationtab_threaddialogmessage);
        } else {
            str = context.getString(R.string.notificationtab_threaddialogmessage);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(str);
        // NoOpClickListener leaves closing the dialog as the button's only effect.
        builder.setPositiveButton(context.getString(R.string.dlg_positive_button),
                new NoOpClickListener(this));

        builder.create().show();
    }

    /**
     * Builds a topic from the notification's id, title and forum id and opens it. Unread items,
     * and any item whose tab type is notification_you, also carry the post id and open with the
     * last argument 4; the rest open with 2.
     */
    public void openTopicFromNotification(NotificationData notification) {
        Topic topic = new Topic();
        topic.setId(notification.getId());
        topic.setTitle(notification.getTitle());
        topic.setMelvodexForumId(notification.getForumId());
        String tabType = "";
       // Without an adapter the tab type stays empty, so only the unread flag decides. In the
       // forum_notification tab, the adapter maps the notification's own type to a tab type first.
       if (adapter != null){
           tabType = adapter.tabType;
           if ("forum_notification".equalsIgnoreCase(tabType)) {
               tabType = adapter.turnNotificationTypeToTabType(notification.getNotificationType());
           }
       }
       
        // When called from onNotificationClick, the item has already been marked read, so only the
        // tab type decides. For example, a read like in the notification_you tab still jumps to
        // its post.
        if (notification.isUnread() || "notification_you".equals(tabType)) {
            topic.setPostId(notification.getPostId());
            ColorUtils.openTopic(context, topic, "notification_tab", "feed", 4);
        } else {
            ColorUtils.openTopic(context, topic, "notification_tab", "feed", 2);
        }
    }



    /**
     * Acts only on unread notifications and never lowers the stored count below zero. A stored 3
     * becomes 2 and posts the badge-update message; a stored 0 stays 0 and nothing is posted.
     */
    public final void decreaseBadgeNumber(NotificationData notification) {
        if (notification.isUnread()) {
            int badgeNumber = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("notification_badgenumber", 0);
            if (badgeNumber > 0) {
                SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = setting.edit();
                badgeNumber--;
                editor.putInt("notification_badgenumber", badgeNumber)
                        .apply();
                ForumUtils.postMessage("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
            }
        }
    }

    /**
     * Sends the delete request and, independently of its response, removes the item from the
     * adapter. When the server answers, a remove event carrying the notification is posted for
     * other listeners.
     */
    public void deleteRemoteNotification(final NotificationData notification) {
        final String feedId = notification.getFeedId();
        String requestUrl = ForumUtils.buildTabsDeleteUrl(context, "https://apis.forumhost.example/api/notification/tabs/delete");
        if (!StringUtils.isEmpty(feedId)) {
            // Adding a StringBuilder to a String appends its text, e.g. feed id 42 adds
            // "&feed_id=42"; an empty or missing feed id sends the URL without it.
            requestUrl += (new StringBuilder("&feed_id=").append(feedId));
        }
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        action.getObject(requestUrl, new HttpClient.ResponseCallback() {
            @Override
            public void onResponse(Object object) {
                // Posted for any response; the callback does not inspect its content.
                ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|remove_notificationdata");
                event.getData().put("notification_data", notification);
                ForumUtils.postEvent(event);
            }
        });

        if (adapter != null) {
            // When called from processNotification the item is already gone, so this block is
            // skipped; the hide action is where it takes effect.
            if (adapter.getItems().contains(notification)) {
                adapter.getItems().remove(notification);

                // Emptying the list shows the fragment's empty tip, if a fragment is attached.
                if (adapter.getItems().size() == 0) {
                    if (adapter.fragment != null) {
                        adapter.fragment.showEmptyTip();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Changes the badge count for an incoming or removed push, using the context parameter rather
     * than the field, and does nothing unless needCount is set and context and intent are
     * non-null. Unlike decreaseBadgeNumber there is no floor, so a stored 0 with remove becomes
     * -1.
     */
    public void updateBadgeNumber(Context context, Intent intent, boolean remove, boolean needCount) {
        if (needCount && context != null && intent != null) {
            // The "type" extra holds the notification type compared below.
            String json = intent.getStringExtra("type");
            String feedId = intent.getStringExtra("feed_id");
            int badgeNumber = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("notification_badgenumber", 0);
            SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = setting.edit();
            if (remove) {
                badgeNumber--;
                editor.putInt("notification_badgenumber", badgeNumber);
            } else {
                badgeNumber++;
                editor.putInt("notification_badgenumber", badgeNumber);
            }
            // pm and conv pushes change only the count. For other types, sub and newtopic set the
            // sub-tab refresh flag and the rest set the you-tab flag, e.g. an added sub push sets
            // notificationtab_sub_needrefresh to true and a removed one sets it to false.
            if (!"pm".equals(json) && !"conv".equals(json)) {
                if ("sub".equals(json) || "newtopic".equals(json)) {
                    editor.putBoolean("notificationtab_sub_needrefresh", !remove);
                } else {
                    editor.putBoolean("notificationtab_you_needrefresh", !remove);
                }
            }

            editor.apply();
            // Posted after apply, which has already updated the in-memory preferences, so
            // listeners reading the count see the new value; a removal also marks the feed as
            // read.
            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
            if (remove)
                new NotificationFeedHelper(context).markFeedAsRead(feedId);
        }
    }

}
