/*
 * Shows a combined inbox of private messages and conversations from every signed-in forum, read
 * from the local message cache and refreshed from the network. Network loading runs through
 * per-forum message tasks, while display always rebuilds from the database on an I/O thread and
 * swaps the adapter's items on the main thread. Completion events from the tasks, delivered to
 * onEvent, advance the page counter and trigger the database reload. Shared state is the
 * fragment's flags (isLoading, isLoadingMore, isInitialLoad, page) and the messages list, which
 * the empty-state check reads. Background work (mark-all-read, notification cancelling) reaches
 * back through weak references and a Handler so it never holds the fragment alive.
 */
package app.message.inbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.view.TimeOutAbleSwipeRefreshLayout;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.PushNotificationDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.pm.ui.MessageLoader;
import app.util.ForumManager;
import app.util.ForumUtils;

import app.endless.ThemeUtils;
import app.endless.Analytics;
import app.banner.animation.DividerItemDecoration;
import app.feed.ForumMessageLoader;
import app.sync.tasks.MessageTaskQueue;
import app.sync.tasks.MarkReadMessageTask;
import app.base.BaseActivity;
import app.feed.menu.ActivityTrackerTask;
import app.lifecycle.BaseFragment;
import app.constants.UserSession;
import app.sync.tasks.BaseTask;
import app.core.ErrorLogger;
import app.core.ColorUtils;
import app.core.MessageTextUtils;
import app.core.ForumEvent;
import app.core.ProgressDialogHelper;
import app.core.TaskExecutor;
import app.core.StringUtils;
import app.core.ForumRequest;
import app.core.DateUtils;
import app.util2.AnalyticsHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.RunnableFuture;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The host must be a BaseActivity, and several paths (background sync, account updates) cast it to
 * AccountEntryActivity, so another host would fail with a ClassCastException.
 */
public class InboxFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, InboxItemListener, AccountEntryActivity.AccountListener {

    public static final String TAG = InboxFragment.class.getSimpleName();

    /**
     * Null until onActivityCreated or setUserVisibleHint assigns it, which is why click handlers
     * and loadMessagesIfNeeded check it first.
     */
    public BaseActivity activity;

    public View messageTabLayout;
    public TimeOutAbleSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public InboxAdapter adapter;
    public InboxHandler handler;
    /**
     * Mirrors the Message rows behind the current list; showEmptyState looks only at this list,
     * not at the adapter, to decide whether the list is empty.
     */
    public List<Message> messages = new ArrayList<>();
    public List<MelvodexForum> forums;
    public ProgressDialogHelper progressDialog;
    public MessageLoader messageLoader;
    public ForumMessageLoader forumLoader;
    public InboxScrollListener scrollListener;
    public View contentView, markReadButton;
    /**
     * Shared singleton that resolves forum ids to forum objects and lists the accounts the inbox
     * covers.
     */
    public ForumManager forumManager = ForumManager.InstanceHolder.INSTANCE;

    /**
     * Volatile so that writes made on one thread are seen by the others; isLoading blocks a second
     * pull-to-refresh and load-more, and isLoadingMore marks that a footer page load is running.
     */
    public volatile boolean isLoading, isLoadingMore;
    /**
     * Advances by 10 each time a network round finishes and feeds both the task page and the
     * database row limit, so a value of 10 reads up to 1100 rows.
     */
    public int page = 0;
    /**
     * Gates network refresh and load-more; it comes from the activity's flag and becomes true once
     * account info arrives through onEvent.
     */
    public boolean isInitialLoad = false;
    /**
     * Makes loadMessagesIfNeeded run its database load at most once per fragment instance.
     */
    public boolean hasLoaded = false;
    /**
     * Set by disableSwipe so that enableSwipe knows to feed the synthetic touch below.
     */
    public boolean swipeDisabled = false;

    @Override
    public void enableSwipe() {
        swipeRefreshLayout.setEnabled(true);
        // Runs only after an explicit disable, so normal enable calls do not inject touch events.
        if (swipeDisabled) {
            swipeDisabled = false;
            long currentTime = SystemClock.uptimeMillis();
            // A fresh ACTION_DOWN at (0,0) makes the refresh layout begin a new gesture instead of
            // continuing one that started while it was disabled.
            MotionEvent motionEvent = MotionEvent.obtain(currentTime, currentTime,
                    MotionEvent.ACTION_DOWN, 0, 0, 0);
            swipeRefreshLayout.onTouchEvent(motionEvent);
            // Objects from MotionEvent.obtain come from a pool, so each one is returned once the
            // layout has consumed it.
            motionEvent.recycle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.tab_layout_message, viewGroup, false);
        messageTabLayout = contentView.findViewById(R.id.message_tab_layout);
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Lets the custom layout stop its spinner after a timeout; the timer is created only once,
        // so a rebuilt view reuses the existing one.
        swipeRefreshLayout.timeOutEnabled = true;
        if (swipeRefreshLayout.timer == null) {
            swipeRefreshLayout.timer = new Timer();
        }
        swipeRefreshLayout.setColorSchemeResources(ThemeUtils.getSwipeColorScheme());

        recyclerView = contentView.findViewById(R.id.list_view);
        scrollListener = new InboxScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        markReadButton = contentView.findViewById(R.id.mark_read);
        // Mark-all-read does its database and network work on a plain thread; the progress dialog
        // shown here is dismissed later by InboxHandler's case 2.
        markReadButton.setOnClickListener(view -> {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialogHelper(activity, R.string.processing);
            }
            progressDialog.show();
            new Thread(new MarkReadTask(InboxFragment.this)).start();
        });
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity field must be set before the handler, adapter and loaders are built,
        // because each of them takes it.
        activity = (BaseActivity) getActivity();
        handler = new InboxHandler(this);
        // Opening from a push means those inbox notifications have been seen, so their stored push
        // records are dropped.
        if (activity.getIntent().getBooleanExtra("isFromPush", false)) {
            TkForumDaoCore.getPushNotificationDao().delAllInboxPushData();
        }
        adapter = new InboxAdapter(activity, this);
        // Cached on the adapter so the time-format event can compare it and redraw only when the
        // setting really changed.
        adapter.use24HourFormat = android.text.format.DateFormat.is24HourFormat(activity);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(true, true);
        // Index -1 appends the divider after any decorations already present.
        recyclerView.addItemDecoration(dividerItemDecoration, -1);
        recyclerView.setAdapter(adapter);
        messageLoader = new MessageLoader(activity);
        forumLoader = new ForumMessageLoader(activity);
        // The activity's initialLoad decides whether checkAutoRefresh below may start a network
        // refresh.
        if (activity instanceof AccountEntryActivity) {
            isInitialLoad = ((AccountEntryActivity) activity).initialLoad;
        }

        // loadForums fills the forum cache in the background; getForumList loads it synchronously
        // if the cache is still empty when it is needed.
        loadForums();
        startBackgroundSync();
        // Needs swipeRefreshLayout from onCreateView and the activity set above, since onRefresh
        // uses both.
        checkAutoRefresh();
        // Loads from the database now only when this tab is visible; otherwise setUserVisibleHint
        // does it when the tab is shown.
        if (getUserVisibleHint()) {
            loadMessagesIfNeeded();
        }
        // Clears pending message notifications on a worker thread.
        startSyncTask();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Dimension resources are read again for the new configuration, so the horizontal padding
        // follows size or orientation changes.
        if (recyclerView != null) {
            int paddingHorizontal = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        }

        if (messageTabLayout != null) {
            int paddingHorizontal = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            messageTabLayout.setPadding(paddingHorizontal, messageTabLayout.getPaddingTop(), paddingHorizontal, messageTabLayout.getPaddingBottom());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages, such as a pending mark-read reload, so none of them run
        // against a destroyed fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onEvent(ForumEvent event) {

        if (event == null) {
            return;
        }

        // Event names are matched exactly; unknown events fall through to default and are ignored.
        switch (event.getEventName()) {
            case "time_format_changed": {
                // Read again from the system setting because the user may have switched between
                // 12- and 24-hour time while the list was shown.
                boolean use24HourFormat = android.text.format.DateFormat.is24HourFormat(activity);
                if (adapter.use24HourFormat != use24HourFormat) {
                    adapter.use24HourFormat = android.text.format.DateFormat.is24HourFormat(activity);
                    adapter.notifyDataSetChanged();
                }
                break;
            }

            case "com.syledor.tapatalkpro.activity|refresh_home_tab_msg": {
                // Unboxes the flag directly, so the event must carry this key.
                boolean finished = (boolean) event.getData().get("app_home_message_task_finished");

                // While the first page is still loading, each forum that returned rows triggers a
                // database reload, so results show up before every forum has finished.
                if (!finished && page == 0
                        && (int) event.getData().get("key_sendbox_list_size_per_forum") > 0) {
                    loadMessagesFromDbAsync();
                }
                if (finished) {

                    ErrorLogger.log("Total finished,before clear,page:" + page);
                    ErrorLogger.log("Total finished,before clear,list size+" + adapter.getItemCount());

                    // When the round is complete, the next page offset is stored, the spinner and
                    // flags are reset, and the list is rebuilt; for example page 0 becomes 10, so
                    // later loads read up to 1100 rows.
                    page += 10;
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    isLoading = false;
                    isLoadingMore = false;
                    loadMessagesFromDbAsync();
                }

                break;
            }

            // Private messages are cached with msg_type 1, so the delete is limited to that type.
            case "com.syledor.tapatalkpro.activity|delete_pm":
                deleteMessage((String) event.getData().get("pm_id"), (String) event.getData().get("forumid"),
                        Integer.valueOf(1));
                break;
            case "com.syledor.tapatalkpro.activity|update_msg_tab_after_auinfo":
                loadForums();
                // The first account-info update turns network loading on and runs the auto-refresh
                // check once; later updates only reload the forum list.
                if (!isInitialLoad) {
                    isInitialLoad = true;
                    checkAutoRefresh();
                }
                break;
            case "com.syledor.tapatalkpro.activity|update_message_list": {
                Object message = event.getObject("message");
                int type = event.getInt("message_list_update_type");
                if (message instanceof Message) {
                    String msgId = ((Message) message).getMsg_id();
                    String fid = ((Message) message).getFid();
                    int pmState = ((Message) message).getPm_state();
                    // Updates only the first row whose forum id and message id both match; type 0
                    // removes that row, and any other type copies the new pm_state into it.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (adapter.getItem(i) instanceof Message) {
                            Message obj = (Message) adapter.getItem(i);
                            if (obj.getFid().equals(fid) && msgId.equals(obj.getMsg_id())) {
                                if (type == 0) {
                                    adapter.getItems().remove(i);
                                    adapter.notifyItemRemoved(i);
                                } else {
                                    obj.setPm_state(pmState);
                                    adapter.notifyItemChanged(i);
                                }
                                break;
                            }
                        }
                    }
                }
                // Started even when no row matched, so background message sync runs after every
                // list update event.
                startBackgroundSync();
                break;
            }
            case "refresh_inbox": {
                loadMessagesFromDbAsync();
                break;
            }
            case "com.syledor.tapatalkpro.activity|del_or_logout_forum":
                Object forumId = event.getData().get("forumid");
                if (forumId instanceof String) {
                    loadForums();
                    String fid = (String) event.getData().get("forumid");
                    // Removes every cached message of that forum for the current user on the
                    // calling thread, then rebuilds the list without them.
                    TkForumDaoCore.getMessageDao().queryBuilder()
                            .where(MessageDao.Properties.Tid.eq(String.valueOf(UserSession.getCurrent().getTid())),
                                    MessageDao.Properties.Fid.eq(fid)).buildDelete().executeDeleteWithoutDetachingEntities();
                    loadMessagesFromDbAsync();
                }
                break;

            // Conversations are cached with msg_type 0.
            case "com.syledor.tapatalkpro.activity|leave_delete_conversation":
                deleteMessage((String) event.getData().get("conversation_id"),
                        (String) event.getData().get("forumid"), Integer.valueOf(0));
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (activity != null) {
            // A comma-separated list of forum ids left for this screen; clearing the key right
            // after reading it means each stored id is handled only once.
            String fids = PreferenceManager.getDefaultSharedPreferences(activity).getString("TKInboxFragment_fid", "");
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("TKInboxFragment_fid", "").apply();
            // An empty stored value splits into one empty id, which only passes if getForumById
            // resolves it.
            String[] ids = fids.split(",");
            MessageTaskQueue callback = new ForumCallback(this);
            for (String id : ids) {
                MelvodexForum forum = forumManager.getForumById(id);
                if (forum != null) {
                    ForumStatus forumStatus = new ForumStatus(activity);
                    forumStatus.melvodexForum = forum;
                    // One queue is shared by all forums in this pass, and it is resumed after each
                    // submit.
                    MessageTask messageTask = new MessageTask(forumStatus, activity, 1, 20);
                    callback.submit(messageTask);
                    callback.resume();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before onActivityCreated, so the activity field is refreshed here
        // whenever the fragment is attached.
        if (getActivity() != null) {
            activity = (BaseActivity) getActivity();
        }

        if (isVisibleToUser && activity != null) {
            startSyncTask();
        }
        // Called whether or not the tab is visible; its own checks on activity, hasLoaded and the
        // item count keep it from loading twice.
        loadMessagesIfNeeded();

        if (isVisibleToUser) {
            Analytics.track("message", true);
        }
    }

    @Override
    public void disableSwipe() {
        // The matching enableSwipe feeds a synthetic touch because of this flag.
        swipeRefreshLayout.setEnabled(false);
        swipeDisabled = true;
    }

    public final void loadMessagesFromDbAsync() {
        // The emitter body runs on an I/O thread (subscribeOn), and the adapter is changed only in
        // the subscriber on the main thread.
        Observable.create(emitter -> {

            ArrayList<String> userIds = new ArrayList<>();
            // Forums of site type 3 are left out, so their messages are never part of the query.
            for (MelvodexForum forum : getForumList()) {
                if (forum.getSiteType() == 3) {
                    continue;
                }
                userIds.add(forum.getUserId());
                // caps the number of user ids passed to the IN clause
                if (userIds.size() > 955) {
                    break;
                }
            }

            // Sync is given the same id list that filters the query below.
            new MessageSyncTask((AccountEntryActivity) activity).sync(userIds);

            // Matches the current user's tid, the collected forum user ids and msg_type 0 or 1,
            // newest first.
            QueryBuilder<Message> queryBuilder = TkForumDaoCore.getMessageDao().queryBuilder();
            QueryBuilder<Message> messageQuery = queryBuilder.where(queryBuilder.and(MessageDao.Properties.Tid.eq(UserSession.getCurrent().getTid()),
                    MessageDao.Properties.Fuid.in(userIds),
                    MessageDao.Properties.Msg_type.in(0, 1)));
            // Page 0 reads 100 rows; otherwise (page + 1) * 100, for example page 20 reads 2100,
            // so each reload holds every page loaded so far.
            List<Message> messagesList = messageQuery.limit(page == 0 ? 100 : (page + 1) * 100)
                    .orderDesc(MessageDao.Properties.TimeStamp).list();

            List<Object> listToShow = new ArrayList<>();

            // Cleared and refilled on the I/O thread, so the empty-state check reads whatever the
            // last finished query left.
            messages.clear();

            if (ForumUtils.isNotEmpty(messagesList)) {
                for (Message message : messagesList) {
                    String shortContent;
                    // Uses the full content when no short content is stored.
                    if (StringUtils.isEmpty(message.getShortContent())) {
                        shortContent = message.getContent();
                    } else {
                        shortContent = message.getShortContent();
                    }

                    if (StringUtils.isNotEmpty(shortContent)) {
                        // Turns encoded quotes into real ones and collapses any run of newlines or
                        // br tags into a single newline; for example "a<br/><br>b" becomes "a\nb".
                        shortContent = shortContent.replaceAll("&quot;", "\"")
                                .replaceAll("(\n)+|(<br\\s*/?\\s*>)+", "\n").trim();
                        // The photo marker is replaced by an emoji token before the text is
                        // sanitized.
                        shortContent = MessageTextUtils.replacePattern(shortContent,
                                "\\[photo\\]", "[emoji328]");
                        shortContent = MessageTextUtils.sanitize(shortContent);
                        message.setShortContent(shortContent);
                    }

                    // A row counts as unread if it has a new conversation post, a pm_state of 1 or
                    // an unread chat flag.
                    message.setUnread(message.getConv_new_post() ||
                            1 == message.getPm_state() || message.getIs_chat_unread());

                    // Type 0 rows are conversations and type 1 rows are private messages; each
                    // gets its display name and avatar from its own fields.
                    switch (message.getMsg_type()) {
                        case 0:
                            if (ForumUtils.isNotEmpty(message.getUserInfos())) {
                                message.setDisplayedUserNameStr(message.getUserInfos().get(0).getUsername());
                            } else {
                                message.setDisplayedUserNameStr(activity.getString(R.string.conversation_no_participant_name));
                            }

                            // Conversations with more than one author show a themed group icon;
                            // otherwise the avatar is the icon of the last poster in the
                            // participants map.
                            if (message.getAuthorCount() > 1) {
                                String uri = "drawable://" + ColorUtils.getThemedDrawableUri(activity,
                                        R.drawable.group_detail_avatar, R.drawable.group_detail_avatar);
                                message.setDisplayedAvatarUri(uri);
                            } else {
                                HashMap user = message.getParticipants()
                                        .get(message.getConv_last_uid());
                                if (user != null) {
                                    // A value that is not a String under icon_url leaves the
                                    // avatar unset instead of failing the whole load.
                                    try {
                                        message.setDisplayedAvatarUri((String) user.get("icon_url"));
                                    } catch (Exception ignored) {

                                    }
                                }
                            }
                            break;
                        case 1:
                            if (StringUtils.isEmpty(message.getPm_from_display_name())) {
                                message.setDisplayedUserNameStr(message.getPm_from_user_name());
                            } else {
                                message.setDisplayedUserNameStr(message.getPm_from_display_name());
                            }
                            message.setDisplayedAvatarUri(message.getPm_sender_avatar());
                            break;
                        // Any other type skips the placeholder step, although the query only
                        // returns types 0 and 1.
                        default:
                            continue;
                    }

                    // Picks the light or dark default avatar from the current theme.
                    message.setAvatarPlaceHolderUri(ColorUtils.getResByTheme
                            (activity, R.drawable.default_avatar, R.drawable.default_avatar_dark));
                }
                listToShow.addAll(messagesList);
                messages.addAll(messagesList);
            }

            // Emits a single list and completes; an empty query still emits an empty list, so the
            // adapter is cleared.
            emitter.onNext(listToShow);
            emitter.onCompleted();

        }, Emitter.BackpressureMode.BUFFER).compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Both completion and error end in the empty-state check, so a failed load
                        // with no cached messages shows the empty row.
                        updateEmptyState(InboxFragment.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateEmptyState(InboxFragment.this);
                    }

                    @Override
                    public void onNext(Object data) {
                        @SuppressWarnings("unchecked")
                        List<Object> list = (List<Object>) data;
                        if (list == null) {

                            list = new ArrayList<>();
                        }

                        // Replaces the adapter contents wholesale rather than merging, matching a
                        // query that returns every loaded page.
                        adapter.getItems().clear();

                        adapter.getItems().addAll(list);

                        adapter.notifyDataSetChanged();

                        // While a load-more is running, the footer is put back after the rebuild.
                        if (isLoadingMore) {
                            refreshFooter(InboxFragment.this);
                        }
                    }
                });
    }

    public final void startSyncTask() {
        // Wraps the notification-cancelling task as a future and runs it on the shared executor,
        // off the main thread.
        RunnableFuture future = TaskExecutor.getInstance().executor
                .newTaskFor(new CancelNotificationsTask(activity, 2), null);
        TaskExecutor.getInstance().executor.execute(future);
    }

    public final void loadMessagesIfNeeded() {
        // Each fragment instance loads at most once through this path; later refreshes go through
        // loadMessagesFromDbAsync directly.
        if (activity == null || hasLoaded)
            return;
        // Rows already present (for example from an event-driven reload) make this load
        // unnecessary.
        if (adapter.getItemCount() > 0) {
            return;
        }
        hasLoaded = true;
        loadMessagesFromDbAsync();
    }

    public final void checkAutoRefresh() {
        long now = System.currentTimeMillis();
        long lastInitialFreshTime = PreferenceManager.getDefaultSharedPreferences(activity).getLong("com.syledor.tapatalkpro.activityTKInboxFragment_last_initial_name", 0);
        // Counts as recent only if a time was stored, it is not in the future, and at most 1800
        // seconds have passed; for example 600 seconds ago skips the refresh, while 2000 seconds
        // ago or a future timestamp refreshes.
        boolean isShortInterval = lastInitialFreshTime != 0 && (lastInitialFreshTime <= now) && (now - lastInitialFreshTime) / 1000 <= 1800;

        if (!isShortInterval) {
            onRefresh();
        }
    }

    public final List<MelvodexForum> getForumList() {

        // Loads synchronously on the caller's thread when the cache is empty; callers here run on
        // background threads.
        if (ForumUtils.isCollectionEmpty(forums)) {
            forums = forumManager.getAllForums(activity);
        }
        return forums;
    }

    public final void loadForums() {

        // Emits once and replaces the cached forum list on the main thread.
        Observable.create(emitter -> {
            emitter.onNext(forumManager.getAllForums(activity));
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    forums = (List<MelvodexForum>) list;
                });
    }

    /**
     * Deletes the message from the local cache and reloads the list.
     * @param msgId message id
     * @param fid forum id
     * @param msgType message type
     */
    public void deleteMessage(String msgId, String fid, int msgType) {
        // Any database failure is only printed, and the list is then not reloaded.
        try {
            TkForumDaoCore.getMessageDao().queryBuilder().where(
                    MessageDao.Properties.Tid.eq(UserSession.getCurrent().getTid()),
                    MessageDao.Properties.Fid.eq(fid),
                    MessageDao.Properties.Msg_type.eq(msgType),
                    MessageDao.Properties.Msg_id.eq(msgId)).buildDelete().executeDeleteWithoutDetachingEntities();
            loadMessagesFromDbAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {

        // Rejects positions that no longer exist, which can happen after a removal.
        int size = adapter.getItemCount();
        if (position < 0 || position >= size) {
            return;
        }
        Object object = adapter.getItems().get(position);
        // Non-message rows, such as the empty-state marker string, are not clickable.
        if (!(object instanceof Message)) {
            return;
        }
        Message message = (Message) object;
        message.setUnread(false);

        // Clears the unread flag in memory and in the cache before opening, so the row is already
        // read when the user returns.
        if (message.getMsg_type() == 0) {
            if (message.getConv_new_post()) {
                message.setConv_new_post(false);
                adapter.notifyDataSetChanged();
                TkForumDaoCore.getMessageDao().insertOrReplace(message);
                startBackgroundSync();
            }
            Conversation conversation = new Conversation();
            conversation.setConv_id(message.getMsg_id());
            // Always false at this point, because the flag was cleared above.
            conversation.setNew_post(message.getConv_new_post());
            conversation.setConv_subject(message.getTitle());
            // A forum id that is not numeric opens the conversation with forum id 0.
            int fid = 0;
            try {
                fid = Integer.valueOf(message.getFid());
            } catch (Exception ignored) {

            }
            TkConversationActivity.startConversationWithConfig(activity, conversation, fid, true);
        } else {
            // Any non-zero pm_state is reset to 0 as read, and the change is saved before the
            // message opens.
            if (message.getPm_state() != 0) {
                message.setPm_state(0);
                adapter.notifyDataSetChanged();
                TkForumDaoCore.getMessageDao().insertOrReplace(message);
                startBackgroundSync();
            }
            PrivateMessage privateMessage = new PrivateMessage();
            privateMessage.setMsgid(message.getMsg_id());
            privateMessage.setMsgState(0);
            privateMessage.setInbox(true);
            privateMessage.setMsgSubject(message.getTitle());

            PMContentActivity.start(activity, privateMessage, message.getFid(), true);
        }
        MelvodexTracker.getInstance().trackEventField("global_inbox_card_clicked", "type", "msg");
        // Redraws the row so the cleared unread state shows at once.
        adapter.notifyItemChanged(position);
    }

    public final void startBackgroundSync() {
        // Runs on a new plain thread each time; frequent clicks or events can start several syncs.
        new Thread(new MessageSyncTask((AccountEntryActivity) activity)).start();
    }

    @Override
    public void onRefresh() {

        // Posting lets the spinner start after the layout is ready; when isInitialLoad is already
        // set, the branch below posts it instead.
        if (!isInitialLoad) {
            swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        }

        // Without a network the spinner stops right away, and the empty row shows only if nothing
        // is cached.
        if (!ColorUtils.hasNetwork(activity)) {
            showEmptyState();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            // Network loading waits for account info (isInitialLoad) and never overlaps a load
            // already running.
            if (isInitialLoad && !isLoading) {
                loadForums();
                // Stores the start time that checkAutoRefresh compares against its 1800-second
                // window.
                AnalyticsHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity).edit(), "com.syledor.tapatalkpro.activityTKInboxFragment_last_initial_name");
                isLoading = true;
                swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
                // A pull-to-refresh always restarts from the first page.
                page = 0;
                loadForumMessages();
            } else {
                // Covers both the wait for account info and a load already in progress.
                showEmptyState();
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {

        // Same bounds check as onItemClick, against a list that may have changed.
        int size = adapter.getItemCount();
        if (position < 0 || position >= size) {
            return;
        }
        Object object = adapter.getItems().get(position);
        if (!(object instanceof Message)) {
            return;
        }
        Message message = (Message) object;
        int msgType = message.getMsg_type();
        // Only conversations and private messages can be deleted here.
        if (msgType != 0 && msgType != 1) {
            return;
        }
        new ActivityTrackerTask(activity, 5, null, ActivityTrackerTask.DEFAULT_TRACK).buildActionList();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(activity.getString(R.string.yes), (dialog, which) -> {
            // The local row is deleted before the server request, so the item disappears even if
            // the remote delete fails.
            TkForumDaoCore.getMessageDao().delete(message);
            try {
                // Removes by the position captured at long-press time; an exception from a changed
                // list is ignored.
                messages.remove(message);
                adapter.getItems().remove(position);
                adapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            showEmptyState();
            // A deleted unread message changes unread counts, so a sync is started.
            if (message.getConv_new_post() || message.getPm_state() != 0) {
                startBackgroundSync();
            }

            MelvodexForum forum = forumManager.getForumById(message.getFid());
            // Sends the delete to the message's forum asynchronously, and DeleteCallback receives
            // the result.
            new ForumRequest(activity, forum, MelvodexEngine.CallMethod.ASNC)
                    .send(false, new DeleteCallback(this, message));
        }).setNegativeButton(activity.getString(R.string.no), (dialog, which) -> dialog.dismiss());

        // The dialog title differs for conversations and private messages.
        builder.setTitle(message.getMsg_type() == 0 ? activity.getString(R.string.delete_and_unfollow) : activity.getString(R.string.forumnavigateactivity_dlg_item_delete));

        builder.create().show();
    }

    public final void loadForumMessages() {
        MessageLoader loader = messageLoader;
        int currentPage = page;
        ForumManager manager = ForumManager.InstanceHolder.INSTANCE;
        int taskCount = 0;
        // If the loader's activity has been collected, no tasks are submitted.
        if (loader.activityRef.get() != null) {
            for (MelvodexForum forum : manager.getLoggedInForums(loader.activityRef.get())) {
                try {
                    // Skips site type 3 and accounts with no name, like the database query skips
                    // site type 3.
                    if (forum.getSiteType() != 3 && !StringUtils.isEmpty(forum.getUserNameOrDisplayName())) {
                        ForumStatus forumStatus = new ForumStatus(loader.activityRef.get());
                        forumStatus.melvodexForum = forum;
                        // Each task requests 10 items of the current page through the loader's
                        // shared queue; the refresh-finished events later report back to onEvent.
                        MessageTask messageTask = new MessageTask(forumStatus, loader.activityRef.get(),
                                loader.state, currentPage, 10);
                        messageTask.forumName = forum.getName();
                        loader.state.submit(messageTask);
                        taskCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The queue is started once, after every forum's task has been submitted.
            loader.state.resume();
        }
        // With no eligible forum on the first page, no event would ever end the spinner, so the
        // loading state is reset here.
        if (taskCount == 0 && page == 0) {
            swipeRefreshLayout.setRefreshing(false);
            isLoading = false;
            if (adapter.getItemCount() == 0) {
                showEmptyState();
            }
        }
    }

    public final void showEmptyState() {
        // Adds the marker string as the only item, and only when the backing messages list is
        // empty.
        if (ForumUtils.isCollectionEmpty(messages)) {
            adapter.getItems().clear();
            adapter.getItems().add("no_private_messages");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static helpers that let the callbacks and nested classes reach instance methods.
     */
    public static void updateEmptyState(InboxFragment fragment) {
        fragment.showEmptyState();
    }

    public static List getForums(InboxFragment fragment) {
        return fragment.getForumList();
    }

    /**
     * Shows the footer only when the last row is a message; an empty adapter throws on index -1,
     * which is caught.
     */
    public static void refreshFooter(InboxFragment fragment) {
        try {
            if (fragment.adapter.getItem(fragment.adapter.getItemCount() - 1) instanceof Message) {
                fragment.adapter.showFooter();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }


    public static void loadMessagesFromDb(InboxFragment fragment) {
        fragment.loadMessagesFromDbAsync();
    }


    /**
     * A weak reference, so queued messages do not keep a destroyed fragment alive.
     */
    public static class InboxHandler extends Handler {

        public WeakReference<InboxFragment> activityRef;

        public InboxHandler(InboxFragment fragment) {
            this.activityRef = new WeakReference<>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            try {
                if (activityRef == null || activityRef.get() == null)
                    return;


                InboxFragment fragment = activityRef.get();

                // Case 0 swaps in a ready list, case 1 passes a delay to the account activity, and
                // case 2 reloads after mark-read.
                switch (msg.what) {
                    case 0:
                        List list = (List) msg.obj;
                        fragment.adapter.getItems().clear();
                        fragment.adapter.getItems().addAll(list);
                        if (fragment.isLoadingMore) {
                            refreshFooter(fragment);
                        }
                        fragment.adapter.notifyDataSetChanged();
                        updateEmptyState(fragment);
                        break;

                    case 1:
                        long delay = (long) msg.obj;
                        ((AccountEntryActivity) fragment.activity).onAccountUpdated(delay);
                        break;

                    // Sent by MarkReadTask after the cache is updated; it reloads the list and
                    // closes the progress dialog.
                    case 2:
                        loadMessagesFromDb(fragment);

                        try {
                            // The dialog may be null or already gone, so any failure while closing
                            // it is ignored.
                            fragment.progressDialog.dialog.dismiss();
                        } catch (Exception ignore) {
                        }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    public static class MarkReadTask implements Runnable {

        public WeakReference<InboxFragment> fragmentRef;

        public MarkReadTask(InboxFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {

            // The fragment may be gone by the time the thread runs, and then nothing is done.
            if (fragmentRef == null || fragmentRef.get() == null)
                return;

            InboxFragment fragment = fragmentRef.get();

            List<MelvodexForum> forums = getForums(fragment);
            // Unlike the list query, this id list does not exclude site type 3 forums.
            ArrayList<String> userIds = new ArrayList<>();
            for (MelvodexForum forum : forums) {
                userIds.add(forum.getUserId());
                if (userIds.size() > 955) {
                    break;
                }
            }

            QueryBuilder<Message> queryBuilder = TkForumDaoCore.getMessageDao().queryBuilder();
            // Selects rows of the current user that are unread by conversation flag or by pm_state
            // 1.
            queryBuilder.where(queryBuilder.and(MessageDao.Properties.Tid.eq(UserSession.getCurrent().getTid()),
                    MessageDao.Properties.Fuid.in(userIds),
                    MessageDao.Properties.Msg_type.in(0, 1),
                    queryBuilder.or(MessageDao.Properties.Conv_new_post.eq(true),
                            MessageDao.Properties.Pm_state.eq(1))));
            List<Message> unreadMessages = queryBuilder.orderDesc(MessageDao.Properties.TimeStamp).list();
            // Clears the unread flag that fits each type, then queues a server mark-read for each
            // message whose forum is still known.
            for (Message m : unreadMessages) {

                switch (m.getMsg_type()) {
                    case 0:
                        m.setConv_new_post(false);
                        break;
                    case 1:
                        m.setPm_state(0);
                        break;
                    default:
                        break;
                }
                ForumMessageLoader forumLoader = fragment.forumLoader;
                MelvodexForum forum = ForumManager.InstanceHolder.INSTANCE.getForumById(m.getFid());
                if (forum != null) {
                    ForumStatus forumStatus = new ForumStatus(forumLoader.appContext);
                    forumStatus.melvodexForum = forum;
                    MarkReadMessageTask markReadTask = new MarkReadMessageTask(forumLoader.appContext, forumStatus, m);
                    // The queue is resumed after every submit, so tasks may start while later
                    // messages are still being queued.
                    forumLoader.config.submit(markReadTask);
                    forumLoader.config.resume();
                }
            }
            // All changed rows are written in one transaction before the main thread is told to
            // reload.
            TkForumDaoCore.getMessageDao().insertOrReplaceInTx(unreadMessages);
            fragment.handler.sendEmptyMessage(2);
        }
    }

    public static class InboxScrollListener extends RecyclerView.OnScrollListener {

        public WeakReference<InboxFragment> fragmentRef;

        public InboxScrollListener(InboxFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (fragmentRef.get() == null) {
                return;
            }
            InboxFragment fragment = fragmentRef.get();

            // Estimates the scroll offset from the first child's height; for example item 3 with
            // height 100 px and top -20 gives 320 px, plus 46 dp in pixels.
            View topView = fragment.layoutManager.getChildAt(0);
            int scrollY;
            if (topView == null) {
                scrollY = 0;
            } else {
                int firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();
                int topViewHeight = -topView.getTop();
                scrollY = firstVisibleItem * topView.getHeight() + topViewHeight;
                scrollY = scrollY + ForumUtils.dpToPx(fragment.activity, 46.0F);
            }

            // Pull-to-refresh is enabled again only at the top and when no load-more is running.
            if (scrollY == 0 && !fragment.isLoadingMore) {
                fragment.swipeRefreshLayout.setEnabled(true);
            }

            // Only downward scrolls can trigger a load-more.
            if (dy <= 0) return;
            // Load-more needs account info, no refresh in progress and at least 10 rows.
            if (!fragment.isInitialLoad || fragment.isLoading || fragment.adapter == null ||
                    fragment.adapter.getItemCount() < 10) return;
            int lastVisibleItem = fragment.layoutManager.findLastVisibleItemPosition();

            // Triggers when the last adapter row is visible; isLoadingMore blocks repeat triggers
            // until the finished event clears it.
            if (!fragment.isLoadingMore && lastVisibleItem == fragment.adapter.getItemCount() - 1) {

                fragment.isLoadingMore = true;
                fragment.swipeRefreshLayout.setEnabled(false);
                refreshFooter(fragment);
                fragment.loadForumMessages();
            }
        }
    }

    public static class CancelNotificationsTask extends BaseTask {

        public WeakReference<Activity> activityRef;

        public CancelNotificationsTask(Activity activity, int type) {
            super(type);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Runs the base task logic first; cancelling is skipped if the activity has been
            // collected.
            super.run();

            if (activityRef.get() == null) {
                return;
            }
            try {
                NotificationManager notificationManager =
                        (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    return;
                }

                PushNotificationDao pushNotificationDao = TkForumDaoCore.getPushNotificationDao();
                // Only private-message and conversation push records are cleared.
                ArrayList<String> types = new ArrayList<>();
                types.add("pm");
                types.add("conv");

                ArrayList<PushNotification> pushNotifications =
                        (ArrayList<PushNotification>) pushNotificationDao.getSubPushDataByTypes(types);
                if (pushNotifications != null) {
                    for (int i = 0; i < pushNotifications.size(); i++) {
                        PushNotification pushNotification = pushNotifications.get(i);
                        // Each notification id is the hashCode of the joined field strings, so all
                        // three key forms that such a notification might have used are cancelled.
                        notificationManager.cancel((pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getType()).hashCode());
                        notificationManager.cancel((pushNotification.getForum_chat_id() + pushNotification.getRoom_type() + pushNotification.getType()).hashCode());
                        notificationManager.cancel((pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getPushId() +pushNotification.getType()).hashCode());
                        // Each record is deleted once its notifications have been cancelled.
                        pushNotificationDao.delSubPushDataById(pushNotification.getId());
                    }
                }
                // Removes any inbox push data left over, and any failure in this task is ignored.
                pushNotificationDao.delAllInboxPushData();
            }catch (Exception ignore){

            }
        }
    }
}
