/*
 * Shows one tab of notifications in a pull-to-refresh list, with tabType selecting the server
 * list, the cache key and the empty-state card. A cached list is shown first. refreshFromServer
 * then resets paging and fetches a first page of 20 on an IO thread. onNotificationsLoaded merges
 * each page into the adapter on the main thread and keeps the last item's feed id as the cursor
 * for the next page, and updateAdapter writes the first page back to the cache. onCreateView and
 * onActivityCreated must run before the list, cache and refresh methods, which use the views,
 * activity and helpers those two create.
 */
package app.notification.tab;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;
import com.kin.ecosystem.Kin;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import app.banner.animation.DividerItemDecoration;
import app.endless.ForumListLoader;
import app.feed.EngineEmitter;
import app.feed.NotificationFeedHelper;
import app.lifecycle.BaseFragment;
import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.core.ForumEvent;
import app.core.TaskExecutor;
import app.util.ForumManager;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;
import app.cache.CacheManager;
import app.constants.UserSession;
import app.kin.offers.BalanceCallback;
import app.kin.offers.KinManager;

import java.util.ArrayList;
import java.util.concurrent.RunnableFuture;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationTabFragment2 extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AccountEntryActivity.AdCallbacks,
        ItemActionListener {

    /**
     * Applies one server response on the main thread, and loading indicators are cleared and
     * refreshing re-enabled whatever the outcome. A response stores the badge total in preferences
     * and broadcasts a badge update. When lastFeedId is empty, as refreshFromServer leaves it, the
     * old items are dropped before the new ones are added. A null response ends paging. For
     * example, a refresh returning 20 items replaces the list and sets lastFeedId to the twentieth
     * item's feed id.
     */
    public static void onNotificationsLoaded(
            NotificationTabFragment2 fragment,
            Notification notification,
            String feedId) {
        fragment.adapter.removeFullScreenLoading();
        fragment.loading = false;
        fragment.canRefresh = true;
        fragment.swipeRefreshLayout.setRefreshing(false);
        fragment.adapter.removeMelvodexLoading();
        if (notification != null) {
            // Only a response to a request without a feed id counts as an initial load, which is
            // what lets updateAdapter write the list to the cache.
            fragment.initialLoad = "".equals(feedId);
            fragment.notification = notification;
            int totalBadgeNumber = notification.getTotalBadgeNumber();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
            prefs.edit().putInt("notification_badgenumber", totalBadgeNumber).apply();
            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
            if ("".equals(fragment.lastFeedId)) {
                fragment.adapter.getItems().clear();
                // When the response says it contains a tip, a balance lookup starts with
                // KinManager's callback; any exception from it is logged so the list still loads.
                if (notification.isContainsTip()) {
                    KinManager kinManager = KinManager.getInstance();
                    try {
                        Kin.getBalance(new BalanceCallback(kinManager));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
            if (fragment.notification.getNotificationDatas().size() > 0) {
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.adapter.getItems().addAll(fragment.notification.getNotificationDatas());
                fragment.lastFeedId = getFeedIdFromNotification(fragment.notification);
            } else {
                if ("".equals(fragment.lastFeedId)) {
                    fragment.showEmptyTip();
                }
                fragment.noMoreData = true;
            }
        } else {
            fragment.initialLoad = false;
            if ("".equals(fragment.lastFeedId)) {
                fragment.showEmptyTip();
            }
            fragment.noMoreData = true;
        }
        fragment.updateAdapter();
    }

    /**
     * Returns the feed id of the last item, the cursor for the next page, or an empty string for a
     * null or empty response.
     */
    private static String getFeedIdFromNotification(Notification n) {
        if (n != null && n.getNotificationDatas() != null
                && n.getNotificationDatas().size() > 0) {
            return n.getNotificationDatas().get(n.getNotificationDatas().size() - 1).getFeedId();
        } else {
            return "";
        }
    }

    /**
     * Re-enables pull to refresh after disableRefresh. If a disable happened in between, a
     * synthetic ACTION_DOWN at the current time and position 0,0 is fed to the layout. Its gesture
     * tracking then starts over instead of continuing a press it saw before being disabled, and
     * the event goes back to the MotionEvent pool after use.
     */
    @Override
    public void resetSwipeTouch() {
        swipeRefreshLayout.setEnabled(true);
        if (pendingTouchCancel) {
            pendingTouchCancel = false;
            final long time = SystemClock.uptimeMillis();
            final MotionEvent event = MotionEvent.obtain(time, time,
                    MotionEvent.ACTION_DOWN, 0, 0, 0);
            swipeRefreshLayout.onTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Attaches the layout manager, a divider decoration and the adapter, and gives the menu helper
     * the same adapter so both work on one item list.
     */
    public void setupRecyclerView() {

        layoutManager =
                new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(
                true, true);
        recyclerView.addItemDecoration(divider, -1);

        /* attach adapter */
        recyclerView.setAdapter(adapter);
        menuHelper = new NotificationDialogHelper(activity);
        menuHelper.adapter = adapter;

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            int startPos = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin_notificationtab);
            int endPos = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin_notificationtab);
            int actionBarHeight = activity.getActionBarHeight();
            // Both spinner offsets are pushed down by the action bar height, so the progress
            // circle starts below the bar rather than under it.
            swipeRefreshLayout.setProgressViewOffset(false, startPos + actionBarHeight, endPos + actionBarHeight);
            swipeRefreshLayout.setColorSchemeResources(ColorUtils.getColorSchemeResources());
            // An empty list never counts as scrolled, so pull to refresh stays available;
            // otherwise the gesture only starts when the list cannot scroll further up, direction
            // -1.
            swipeRefreshLayout.setCanChildScrollUp(() -> {
                if (adapter.getItemCount() == 0) return false;
                return ViewCompat.canScrollVertically(recyclerView, -1);
            });
        }

    }

    /**
     * Builds the cache key from the tab and the signed-in user id, so each user and tab keep a
     * separate cache, and loads it on the shared executor. Any tabType other than
     * "notification_subscription" uses the "you" key.
     */
    public void loadCachedData() {
        int userId = UserSession.getInstance().getUserId();
        if ("notification_subscription".equals(tabType)) {
            cacheKey = AnalyticsHelper.concatStrInt("cachekey_subscriptiondatalist_1013", userId);
        } else {
            cacheKey = AnalyticsHelper.concatStrInt("cachekey_youdatalist_1013", userId);
        }
        // Cached data replaces the list only when non-empty. cacheNeedsReload is set before
        // updateAdapter so the list just read from the cache is not written straight back to it.
        cacheLoader.listener = data -> {
            if (data != null && data.size() > 0) {
                cacheNeedsReload = true;
                adapter.getItems().clear();
                adapter.getItems().addAll(data);
                adapter.removeFullScreenLoading();
                updateAdapter();
            }
        };
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        RunnableFuture future = TaskExecutor.getInstance().executor.newTaskFor(
                new ForumListLoader.LoadForumsTask(5, cacheKey, cacheLoader), null);
        taskExecutor.executor.execute(future);
    }

    /**
     * With an empty list the full-screen loading view is shown instead of the swipe spinner;
     * otherwise the spinner shows over the existing rows. Offline, both are cleared and
     * showEmptyTip is called, which only shows a card when there are no items.
     */
    public void refreshList() {
        if (adapter.getItemCount() == 0) {
            adapter.addFullScreenLoading();
            swipeRefreshLayout.setRefreshing(false);
        } else {
            adapter.removeFullScreenLoading();
            swipeRefreshLayout.setRefreshing(true);
        }
        if (ColorUtils.isNetworkAvailable(MelvodexApp.instance)) {
            refreshFromServer();
        } else {
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            adapter.removeFullScreenLoading();
            showEmptyTip();
        }
    }

    /**
     * Clears the unread flag on every notification row, skipping other row kinds, then goes
     * through updateAdapter so the cache can be rewritten too.
     */
    public void markAllRead() {
        if (adapter != null) {
            for (Object item : adapter.getItems()) {
                if (item instanceof NotificationData) {
                    ((NotificationData) item).setUnread(false);
                }
            }
            updateAdapter();
        }
    }

    /**
     * The cache follows the list only after an initial load. An empty list deletes the cache
     * entry, and a non-empty one is saved in the background unless it came from the cache itself.
     * Any error there is printed and the redraw still happens, and cacheNeedsReload is always
     * cleared, so its skip covers a single call.
     */
    public void updateAdapter() {
        if (initialLoad) {
            try {
                if (adapter.getItems().size() <= 0) {
                    cacheNeedsReload = false;
                    CacheManager.getInstance(activity).remove(cacheKey);
                } else if (!cacheNeedsReload) {
                    ArrayList<Object> items = adapter.getItems();
                    TaskExecutor taskExecutor = TaskExecutor.getInstance();
                    RunnableFuture future = TaskExecutor.getInstance().executor.newTaskFor(
                            new ForumListLoader.SaveForumsTask(5, cacheKey, items, cacheLoader), null);
                    taskExecutor.executor.execute(future);
                } else {
                    cacheNeedsReload = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cacheNeedsReload = false;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Starts over from the first page, after clearing the tab's needs-refresh preference with
     * commit, which writes synchronously. canRefresh stays false until onNotificationsLoaded runs,
     * so onRefresh ignores pulls meanwhile. Clearing lastFeedId makes the response replace the
     * list instead of appending to it.
     */
    public void refreshFromServer() {
        String changeKey;
        if ("notification_you".equals(tabType)) {
            changeKey = "notificationtab_you_needrefresh";
        } else {
            changeKey = "notificationtab_sub_needrefresh";
        }
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putBoolean(changeKey, false)
                .commit();
        canRefresh = false;
        lastFeedId = "";
        noMoreData = false;
        loading = true;
        fetchNotifications("");
    }

    /**
     * Does nothing without an activity or when rows exist; otherwise shows the subscription or the
     * you card for the tab.
     */
    public void showEmptyTip() {
        if (activity == null) {
            return;
        }
        if (adapter != null && adapter.getItems().size() > 0) {
            return;
        }
        if ("notification_subscription".equals(tabType)) {
            adapter.showCard("home_notification_sub_tab");
        } else {
            adapter.showCard("home_notification_you_tab");
        }
    }

    /**
     * Builds the list URL for the tab and streams the response. A null or empty feedId asks for
     * the first page; otherwise the id is appended, so feed id "abc" gives the base URL plus
     * "&feed_id=abc&per_page=20". Only "notification_you" uses the personal list; every other
     * tabType uses the subscription list.
     */
    public void fetchNotifications(String feedId) {
        String url;
        if ("notification_you".equals(tabType)) {
            url = ForumUtils.buildApiUrl(activity, "https://api.forumhub.example/api/notification/me/list");
            if (feedId != null && (!"".equals(feedId))) {
                url = AnalyticsHelper.concatStrStrStr(url, "&feed_id=", feedId);
            }
            url = AnalyticsHelper.concatStrStrInt(url, "&per_page=", 20);
        } else {
            url = ForumUtils.buildApiUrl(activity, "https://api.forumhub.example/api/notification/sub/list");
            if (feedId != null && (!"".equals(feedId))) {
                url = AnalyticsHelper.concatStrStrStr(url, "&feed_id=", feedId);
            }
            url = AnalyticsHelper.concatStrStrInt(url, "&per_page=", 20);
        }
        // The request runs on an IO thread and results arrive on the main thread. bindToLifecycle
        // stops delivery once the fragment's lifecycle ends, and BUFFER holds emissions that
        // arrive before they are consumed.
        Observable.create(new EngineEmitter(dataSource, url), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<Notification>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is passed on as a null response, which onNotificationsLoaded
                // handles like the end of the data.
                onNotificationsLoaded(NotificationTabFragment2.this, null, feedId);
            }

            @Override
            public void onNext(Notification notification) {
                onNotificationsLoaded(NotificationTabFragment2.this, notification, feedId);
            }
        });
    }

    /**
     * Set by disableRefresh and consumed by resetSwipeTouch to send one synthetic touch-down.
     */
    public boolean pendingTouchCancel = false;

    public CustomizeLinearLayoutManager layoutManager;

    public MultiSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public AccountEntryActivity activity;
    /**
     * Item list shared by the RecyclerView, the menu helper and the click handlers; its positions
     * are the adapterIndex values the item callbacks receive.
     */
    public NotificationAdapter adapter;
    public NotificationFeedHelper dataSource;
    public NotificationOpener dataActions;
    public NotificationDialogHelper menuHelper;
    public Notification notification;
    public ForumManager forumManager = ForumManager.ForumFollowConfig.INSTANCE;

    /**
     * Cursor for the next page; empty means the next response replaces the list rather than adding
     * to it.
     */
    public String lastFeedId = "";
    /**
     * False from refreshFromServer until onNotificationsLoaded runs, and onRefresh ignores pulls
     * while it is false.
     */
    public boolean canRefresh = true;
    public boolean loading = false;
    /**
     * Set when a page comes back empty or a request fails; refreshFromServer clears it.
     */
    public boolean noMoreData = false;
    /**
     * True only when the last response answered a request without a feed id; updateAdapter touches
     * the cache only then.
     */
    public boolean initialLoad = false;

    public ForumListLoader cacheLoader;
    public String cacheKey;
    /**
     * True right after cached data was put in the list, so updateAdapter skips saving it once.
     */
    public boolean cacheNeedsReload;

    /**
     * The code compares this against "notification_you", "notification_subscription" and
     * "notification_message". The empty default fetches the subscription list but uses the you
     * cache key.
     */
    public String tabType = "";

    /**
     * Attaches the forum matching the notification's forum id before handing the item on, so the
     * opener sees it; an unknown forum leaves any existing one in place. Rows that are not
     * notifications are ignored.
     */
    @Override
    public void onItemClick(int adapterIndex) {
        Object item = adapter.getItems().get(adapterIndex);

        if (item instanceof NotificationData) {
            NotificationData data = (NotificationData) item;
            MelvodexForum forum = forumManager.getForumById(data.getForumId());
            if (forum != null) {
                data.setMelvodexForum(forum);
            }
            dataActions.handleNotification(data);
        }
    }

    @Override
    public void onItemLongClick(int adapterIndex) {
        Object item = adapter.getItems().get(adapterIndex);

        if (item instanceof NotificationData) {
            NotificationData data = (NotificationData) item;
            MelvodexForum forum = forumManager.getForumById(data.getForumId());
            if (forum != null) {
                data.setMelvodexForum(forum);
            }
            // The dialog is built in message mode only for the "notification_message" tab.
            boolean isMessage = "notification_message".equals(tabType);
            menuHelper.buildActionDialog(data, isMessage).show();
        }
    }

    @Override
    public void onItemAction(int adapterIndex, int actionType) {
        Object item = adapter.getItems().get(adapterIndex);

        if (item instanceof NotificationData) {
            NotificationData data = (NotificationData) item;
            MelvodexForum forum = forumManager.getForumById(data.getForumId());
            if (forum != null) {
                data.setMelvodexForum(forum);
            }
            dataActions.openItem(data, actionType);
            // The row is redrawn after openItem, so changes it makes to the item show up.
            adapter.notifyItemChanged(adapterIndex);
        }
    }

    /**
     * Fills in the activity if it was not set beforehand and registers this fragment for the
     * activity's ad callbacks. It also creates the cache loader, data source and opener that the
     * loading and click methods use.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        if (activity == null) {
            activity = (AccountEntryActivity) getActivity();
        }
        activity.adCallbacks = this;
        cacheLoader = new ForumListLoader(activity);
        dataSource = new NotificationFeedHelper(activity);
        dataActions = new NotificationOpener(0, activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Horizontal padding is read from resources again so it matches the new configuration.
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(margin, 0, margin, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notificationtab_layout, container, false);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        recyclerView = v.findViewById(R.id.notification_recyclerview);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles update and remove events for one notification, matched on both feed id and forum id.
     * An update puts the new object at the old index, and a remove drops it. Returning right after
     * the change keeps the for-each loop from going on over a list it has just changed. Handled
     * events therefore skip super.onEvent; other events and unmatched ones still reach it.
     */
    @Override
    public void onEvent(ForumEvent event) {
        if (event == null) return;
        boolean update = "com.syledor.tapatalkpro.activity|update_notificationdata".equals(event.getValue());
        boolean remove = "com.syledor.tapatalkpro.activity|remove_notificationdata".equals(event.getValue());
        if (update || remove) {
            NotificationData notificationData = (NotificationData) event.getObject("notification_data");
            if (notificationData == null) return;
            for (Object item : adapter.getItems()) {
                if (item instanceof NotificationData) {
                    NotificationData data = (NotificationData) item;
                    if (data.getFeedId().equals(notificationData.getFeedId()) && data.getForumId().equals(notificationData.getForumId())) {
                        int position = adapter.getItems().indexOf(item);
                        adapter.getItems().remove(item);
                        if (update) {
                            adapter.getItems().add(position, notificationData);
                            adapter.notifyItemChanged(position);
                        } else if (remove) {
                            adapter.notifyItemRemoved(position);
                        }
                        return;
                    }
                }
            }
        }
        super.onEvent(event);
    }

    /**
     * Attaches the matching forum, lets the menu helper handle the tap, and records a view-click
     * event labelled "You" for a NotificationTabFragment3 instance and "Subscriptions" for any
     * other.
     */
    @Override
    public void onItemClicked(int position) {
        Object item = adapter.getItems().get(position);
        if (item instanceof NotificationData) {
            NotificationData data = (NotificationData) item;
            MelvodexForum forum = forumManager.getForumById(data.getForumId());
            if (forum != null) {
                data.setMelvodexForum(forum);
            }
            menuHelper.onNotificationClick(data);
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            String tab = this instanceof NotificationTabFragment3 ? "You" : "Subscriptions";
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
            tracker.trackEventField("Notification View Click", "Tab", tab);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pulls are ignored while a refresh is in flight; the spinner is turned on after the request
     * starts.
     */
    @Override
    public void onRefresh() {
        if (canRefresh) {
            refreshFromServer();
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Turns off pull to refresh and remembers to reset the layout's touch state when
     * resetSwipeTouch re-enables it.
     */
    @Override
    public void disableRefresh() {
        swipeRefreshLayout.setEnabled(false);
        pendingTouchCancel = true;
    }
}
