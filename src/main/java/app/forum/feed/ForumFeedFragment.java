/*
 * Shows a forum's home feed as a RecyclerView of cards and keeps it loaded, refreshed and in step
 * with app events. refresh resets the paging state and clears the adapter. It then adds each
 * card's placeholder, a string key or a header FeedItem, in display order, and queues a matching
 * FeedSource. loadNextBatch runs those sources three at a time, and each result goes through
 * applyFeedItem, which fills the adapter's per-card lists and drops cards that came back empty.
 * Because cards appear and vanish under the user, saveScrollPosition, adjustScrollForChange and
 * restoreScrollPosition keep firstVisiblePosition and firstVisibleOffset on the card being read.
 * onEvent patches or reloads single cards when other screens broadcast changes, and the card click
 * callbacks route taps by CardActionName ordinal to activities, dialogs and requests.
 */
package app.forum.feed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SytaRiaActivity;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.Topic;
import com.trello.rxlifecycle.android.ActivityEvent;

import app.feed.helper.FeedHelper;
import app.constants.UserSession;
import app.util.ForumUtils;
import app.util.ForumManager;
import app.preferences.KinStatsHelper;
import app.cache.ForumCookieStore;
import app.core.ColorUtils;
import app.core.DeviceUtils;
import app.core.ErrorLogger;
import app.core.ForumEvent;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.follow.FollowRequest;
import app.follow.ProfileFollowChecker;
import app.forum.base.BaseFragment;
import app.topic.event.EventTopicRemover;
import app.forum.home.MessageContainerFragment;
import app.forum.home.topics.HomeTopicsFragment;
import app.forum.groupedit.ImageUploader;
import app.ads.display.AdMobNativeLoader;
import app.ads.display.ForumAdManager;
import app.feed.OnlineUsersEmitter;
import app.feed.FeedRequestContext;
import app.feed.OnlineUsersFetcher;
import app.forum.conversation.InboxFetcher;
import app.forum.conversation.InboxRequest;
import app.feed.query.TopicListRequest;
import app.feed.query.TopicListService;
import app.feed.query.TopicPageMapper;
import app.feed.query.TopicPageRequest;
import app.forum.subscribe.ApproveUserRequest;
import app.forum.subscribe.MemberListFetcher;
import app.forum.subscribe.MemberListMapper;
import app.forum.subscribe.SubscribedForumsRequest;
import app.feed.card.FeedCallbacks;
import app.feed.card.FeedCardAdapter;
import app.feed.card.ThreadErrorEvent;
import app.feed.cards.ActionHandler;
import app.feed.cards.CardListener2;
import app.feed.cards.FeedActionListener;
import app.feed.cards.item.TopicCardItem;
import app.notification.tab.NotificationDialogHelper;
import app.notification.tab.NotificationOpener;
import sytaria.action.SytariaActionHelper;
import app.forum.home.sytaria.SytariaListFragment;
import sytaria.view.SytariaFollowAction;
import app.forum.data.FeedItem;
import app.forum.data.FeedPageData;
import app.forum.data.WelcomeMessageData;
import app.endless.AdHelper;
import app.endless.Analytics;
import app.endless.ThemeUtils;
import app.util2.AnalyticsHelper;
import app.util.handler.RunnableScheduler.LockNode;
import app.util.handler.RunnableScheduler.SafeHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ForumFeedFragment extends BaseFragment implements ActionHandler, CardListener2, FeedActionListener, FeedCallbacks {

    /**
     * Set from getActivity() in onActivityCreated, and re-read in onPrepareOptionsMenu if still
     * null. It supplies forumStatus, the lifecycle binding that ends the subscriptions here on
     * DESTROY, and the view pager used by onCardAllClick.
     */
    public SlidingMenuActivity activity;
    public RecyclerView recyclerView;
    public CustomizeLinearLayoutManager layoutManager;
    public MultiSwipeRefreshLayout swipeRefresh;
    public View emptyView;
    public MelvoDexLoading loadingView;
    public FeedCardAdapter feedAdapter;
    /**
     * Written to the saved state under "FID" and read back in onActivityCreated; when no state was
     * saved it keeps its current value.
     */
    public int forumId;
    public ForumStatus forumStatus;
    public ImageUploader imageUploader;

    /**
     * Reset to 1 by refresh and passed to ForumFeedLoader when loadFeedPage builds its request.
     */
    public int pageNumber = 1;
    /**
     * Cursor for the feed page request: reset to 0 by refresh and replaced by
     * FeedPageData.lastUpdated each time a successful page passes through loadFeedPage's map.
     */
    public long lastFeedCursor = 0L;
    /**
     * True from the start of refresh until stopRefreshing; while set, the options-menu refresh is
     * ignored and the category reload in onEvent is skipped.
     */
    public boolean isRefreshing = false;
    /**
     * Result of isLastItemPlaceholder after each finished batch; refresh returns early when it is
     * true while another refresh is still running.
     */
    public boolean canLoadMore = false;
    /**
     * Set once every queued FeedSource has been started and the last batch completed;
     * isLastItemPlaceholder then always answers true.
     */
    public boolean noMoreData = false;
    public boolean pendingRefresh = false;
    /**
     * True while a chain of batches started by loadNextBatch, or a single reload from onEvent, is
     * running; cleared on completion or error.
     */
    public boolean isLoadingBatch = false;
    /**
     * Set by loadFeedPage from FeedPageData.loaded, and by loadTopicItems when a request fails or
     * the offset has reached the reported total.
     */
    public boolean reachedEnd;
    /**
     * Start offset for the lite-mode topic request in loadTopicItems; reset to 0 by refresh and
     * advanced by the number of topics each page returns.
     */
    public int sytariaOffset = 0;
    /**
     * Adapter position and top pixel offset of the card the list stays anchored on. Both are
     * volatile because many callbacks write them, and refresh and restoreScrollPosition read them
     * when they scroll back.
     */
    public volatile int firstVisiblePosition = 0;
    public volatile int firstVisibleOffset = 0;
    public boolean hasPendingUpdate = false;
    /**
     * Ordered queue of card loaders built by refresh; loadNextBatch consumes it in slices of three
     * using batchIndex.
     */
    public ArrayList<FeedSource> feedSources;
    /**
     * Cache of header cards read by loadCardsByType. When non-empty it must hold at least four
     * entries: slot 0 for type 13, 1 for type 15, 2 for type 3 and 3 for type 2.
     */
    public ArrayList<FeedItem> notificationCards;
    /**
     * Number of three-source slices started since the last refresh; it is advanced before each
     * batch runs, so a failed batch is not retried by the next call.
     */
    public int batchIndex = 0;
    /**
     * Card types whose FeedSource carries no observable of its own; loadNextBatch gathers them and
     * loads them together through loadCardsByType.
     */
    public Integer[] cardTypeOrder = {13, 15, 3, 2};
    /**
     * Chooses the target of the next uploaded image: true for the forum icon (action 113), false
     * for the header image (action 114).
     */
    public boolean isUploadingIcon;
    /**
     * Holds the custom tabs client and connection bound in onActivityCreated; onDestroy unbinds
     * the connection and clears both fields.
     */
    public ServiceBindingHolder serviceHolder;
    public ForumFeedFragment() {
        feedSources = new ArrayList<>();
        notificationCards = new ArrayList<>();
    }

    @Override
    public void scrollToTop() {
        // The view is null until onCreateView has run, so calls before then do nothing.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void stopRefreshing() {
        // Clears the flag and the pull-to-refresh spinner; used by every path that ends or
        // abandons a load.
        isRefreshing = false;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onTabShown() {
        // Both fields exist only after onActivityCreated, so a tab shown earlier does not load;
        // with no network the spinner is just stopped.
        if (feedAdapter != null && forumStatus != null) {
            if (ColorUtils.isNetworkAvailable(MelvodexApp.instance)) {
                refresh(true);
            } else {
                stopRefreshing();
            }
        }

        // Tracked on every show, whether or not a refresh started.
        MelvodexTracker.getInstance().trackEvent("Forum Home: Tab View", "Tab", "Trending");
    }

    public final void saveScrollPosition() {
        // Records the first visible adapter position, its view type and its top offset, so a
        // rebuilt list can return to the same kind of card.
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        try {
            lastItemViewType = feedAdapter.getItemViewType(firstVisiblePosition);
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(firstVisiblePosition);
            if (viewHolder != null) {
                firstVisibleOffset = viewHolder.itemView.getTop();
            } else if (recyclerView.findViewHolderForLayoutPosition(firstVisiblePosition + 1) != null) {
                firstVisiblePosition++;
                viewHolder = recyclerView.findViewHolderForLayoutPosition(firstVisiblePosition);
                firstVisibleOffset = viewHolder.itemView.getTop();
            } else if (recyclerView.findViewHolderForLayoutPosition(firstVisiblePosition + 2) != null) {
                firstVisiblePosition += 2;
                viewHolder = recyclerView.findViewHolderForLayoutPosition(firstVisiblePosition);
                firstVisibleOffset = viewHolder.itemView.getTop();
            }
        } catch (Exception e) {
            // An error while reading the adapter or layout leaves whatever values were already
            // stored.
            e.printStackTrace();
        }
    }

    /**
     * View type of the card saved by saveScrollPosition; refresh and restoreScrollPosition look
     * for the first item of this type in the rebuilt list.
     */
    public volatile int lastItemViewType;

    public final boolean canLoadFeed() {
        // The feed may load when the forum allows guests or the user is signed in; false while
        // forumStatus is still null.
        return forumStatus != null && (forumStatus.isGuestOkay() || forumStatus.isLogin());
    }

    public final boolean needsLogin() {
        // The opposite of canLoadFeed once forumStatus is set; both return false while it is null.
        return forumStatus != null && !forumStatus.isGuestOkay() && !forumStatus.isLogin();
    }

    public static boolean isLastItemPlaceholder(ForumFeedFragment fragment) {
        // Tells the batch loader whether to keep going. It answers true when all sources are done,
        // when the last visible item has view type 1000, or when that item's holder shows a
        // visible placeholder_card view, and false otherwise.
        boolean result = true;
        if (!fragment.noMoreData) {
            int lastPosition = fragment.layoutManager.findLastVisibleItemPosition();
            try {
                // checks whether the last visible item still shows a placeholder card
                if (fragment.feedAdapter.getItemViewType(lastPosition) != 1000) {
                    RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(lastPosition);
                    if (holder != null) {
                        View placeholder = holder.itemView.findViewById(R.id.placeholder_card);
                        if (placeholder != null && placeholder.getVisibility() == View.VISIBLE) {
                            return result;
                        }
                    }
                    // Reached when the last visible item is a laid-out card with no visible
                    // placeholder, so loading pauses.
                    result = false;
                }
            } catch (Exception e) {
                // An exception thrown before the result is set to false leaves it at true, so
                // loading continues.
                e.printStackTrace();
            }
        }
        return result;
    }

    public final void loadNextBatch() {
        // Runs the next slice of up to three FeedSources and, while placeholders are still
        // visible, chains on to the slice after it.
        ArrayList<Observable<FeedItem>> observables = new ArrayList<>();
        ArrayList<FeedSource> allObservables = new ArrayList<>();
        // With eight sources, batch 0 covers 0 to 3, batch 1 covers 3 to 6 and batch 2 covers 6 to
        // 8, the end clamped to the list size. A start past the size would make subList throw, so
        // this must only be called while batchIndex * 3 is at most feedSources.size().
        int startIndex = batchIndex * 3;
        int endIndex = startIndex + 3;
        endIndex = endIndex >= feedSources.size() ? feedSources.size() : endIndex;
        allObservables.addAll(feedSources.subList(startIndex, endIndex));
        ArrayList<Integer> notificationAndGalleryType = new ArrayList<>();
        for (FeedSource source : allObservables) {
            // Types listed in cardTypeOrder are set aside; every other source contributes its own
            // observable.
            if (Arrays.asList(cardTypeOrder).contains(source.type)) {
                notificationAndGalleryType.add(source.type);
            } else {
                observables.add(source.observable);
            }
        }

        // All set-aside types become one extra observable placed after the others; a slice of
        // types 13, 15 and 3 therefore has just this one observable.
        if (ForumUtils.isNotEmpty(notificationAndGalleryType)) {
            observables.add(loadCardsByType(notificationAndGalleryType));
        }
        //limit 3
        batchIndex ++;
        // The interval is cut to one tick per collected observable. An empty feedSources list
        // gives zero ticks, so onCompleted runs at once and marks the feed finished.
        isLoadingBatch = true;
        // one source of the batch is requested per second
        Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .take(observables.size())
                .flatMap(new BatchLoadFunc(this, observables))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Loading ends when the started slices cover the queue. With eight
                        // sources, batchIndex is 3 after the third slice and 9 >= 8, so the anchor
                        // is restored and the loading footer removed.
                        if (batchIndex * 3 >= feedSources.size()) {
                            isLoadingBatch = false;
                            noMoreData = true;
                            stopRefreshing();
                            restoreScrollPosition(ForumFeedFragment.this);
                            feedAdapter.removeMelvodexLoading();
                        } else {
                            // When slices remain, the next one starts at once only while the
                            // bottom of the list still shows a placeholder; otherwise
                            // isLoadingBatch drops and further loading waits for another call.
                            canLoadMore = isLastItemPlaceholder(ForumFeedFragment.this);
                            if (canLoadMore) {
                                loadNextBatch();
                            } else {
                                isLoadingBatch = false;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the failure, stops the spinner and removes the loading footer; the
                        // slices not yet started stay unloaded.
                        isLoadingBatch = false;
                        if (e != null) {
                            ErrorLogger.log(2, "ForumFeedFragment-rxGetFeedData-Error", e.toString());
                        }

                        stopRefreshing();
                        feedAdapter.removeMelvodexLoading();
                    }

                    @Override
                    public void onNext(Object object) {
                        // Each emission is a FeedItem produced by one of the batch's sources; null
                        // items are skipped.
                        FeedItem feedItem = (FeedItem)object;
                        if (feedItem != null) {
                            dispatchFeedItem(ForumFeedFragment.this, feedItem);
                        }
                    }
                });
    }

    public static void dispatchFeedItem(ForumFeedFragment fragment, FeedItem feedItem) {
        // Static bridge to applyFeedItem used from the batch subscriber.
        fragment.applyFeedItem(feedItem);
    }

    public final void removeNextStepCard() {
        // Drops the setup card once shouldShowSetupCard no longer holds, for example after an icon
        // upload or a description edit; the card is found by its string key.
        if (!shouldShowSetupCard()) {
            int index = feedAdapter.getItems().indexOf("item_next_step_card");
            if (index != -1) {
                feedAdapter.getItems().remove(index);
                feedAdapter.notifyItemRemoved(index);
            }
        }
    }

    public final void recordForumVisit() {
        // Requests a native ad for the "latest" placement whenever the forum info is present;
        // called from onActivityCreated and at the start of each refresh.
        if (forumStatus != null && forumStatus.melvodexForum != null) {
            AdMobNativeLoader admobManager = new AdMobNativeLoader(activity);
            admobManager.requestNativeAd(forumStatus, "latest");
        }
    }

    public final boolean shouldShowSetupCard() {
        // Only the forum owner, or a signed-in user whose type is "admin", can see the setup card.
        if (!forumStatus.melvodexForum.isOwner()) {
            if (!forumStatus.isLogin() || !"admin".equals(forumStatus.getUserType())) {
                return false;
            }
        }

        // FeedHelper.shouldShowCard decides from this key whether the card was dismissed; when it
        // says no, the method returns false.
        StringBuilder keyBuilder = AnalyticsHelper.newBuilder("forum_feed_forumupdate_dismiss_timemills");
        if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
            boolean shouldShowSetupCard = false;
            // Each unfinished setup step turns the flag on: a missing or default icon, a missing
            // header image, a missing description, or an enabled but empty welcome message. An
            // owner forum with icon, header and description set and the welcome message disabled
            // gets false.
            if (StringUtils.isEmpty(forumStatus.melvodexForum.getIconUrl()) || forumStatus.melvodexForum.isDefaultIcon()) {
                shouldShowSetupCard = true;
            }
            if (StringUtils.isEmpty(forumStatus.melvodexForum.getHeaderImgUrl())) {
                shouldShowSetupCard = true;
            }
            if (StringUtils.isEmpty(forumStatus.melvodexForum.getDescription())) {
                shouldShowSetupCard = true;
            }
            if (StringUtils.isEmpty(forumStatus.melvodexForum.getWelcomeMessage()) && forumStatus.melvodexForum.enableWelcomeMessage()) {
                shouldShowSetupCard = true;
            }
            // For isTtg forums the card also shows while the first topic has not been started and
            // the post count is at most 1. It always shows while contacts have not been shared.
            if (forumStatus.melvodexForum.isTtg()) {
                if (!KinStatsHelper.hasStartedFirstTopic(activity, forumStatus.getForumId()) && forumStatus.melvodexForum.getPostCount() <= 1) {
                    shouldShowSetupCard = true;
                }
                if (!KinStatsHelper.hasSharedContacts(activity, forumStatus.getForumId())) {
                    return true;
                }
            }
            return shouldShowSetupCard;
        }
        return false;
    }

    public final synchronized void applyFeedItem(final FeedItem feedItem) {
        // A FeedItem marked not visible carries an error: itemCount holds the code and tag the
        // message. They are reported, and the item is still processed below.
        if (!feedItem.visible) {
            int errorCode = feedItem.itemCount;
            String errorMessage = feedItem.tag;
            FeedHelper.reportError(new ThreadErrorEvent("forum_home", errorCode, errorMessage), activity, forumStatus);
        }
        // groupId selects the card; value holds its loaded data, a list for most cards and
        // WelcomeMessageData for type 14.
        int itemType = feedItem.groupId;
        final Object data = feedItem.value;
        try {
            List dataList;
            String cardName;
            switch (itemType) {
                case 2:
                case 3:
                case 7:
                case 8:
                case 9:
                case 13:
                case 15:
                    // header cards are replaced in place, then handled like the default
                    if (feedAdapter.getItems().contains(feedItem)) {
                        // Swaps the loaded FeedItem into the place of the header placeholder that
                        // refresh added, found by equality.
                        feedAdapter.getItems().set(feedAdapter.getItems().indexOf(feedItem), feedItem);
                    }
                default:
                    dataList = null;
                    cardName = null;
                    break;
                case 4:
                    // List cards copy fresh data into the adapter list the card reads. Empty data
                    // leaves the old list untouched, though the card itself is then removed below.
                    dataList = (List) data;
                    cardName = "item_forum_forums";
                    if (ForumUtils.isNotEmpty(dataList)) {
                        feedAdapter.getForumSubforums().clear();
                        feedAdapter.getForumSubforums().addAll(dataList);
                    }
                    break;
                case 5:
                    dataList = (List) data;
                    cardName = "item_forum_recommendedUsers";
                    if (ForumUtils.isNotEmpty(dataList) && !ForumUtils.isEmpty(dataList)) {
                        feedAdapter.getRecommendedUsers().clear();
                        feedAdapter.getRecommendedUsers().addAll(dataList);
                    }
                    break;
                case 6:
                    dataList = (ArrayList) data;
                    cardName = "item_forum_subscribed_forums";
                    if (ForumUtils.isNotEmpty(dataList) && !ForumUtils.isEmpty(dataList)) {
                        feedAdapter.getSubscribedSubforums().clear();
                        feedAdapter.getSubscribedSubforums().addAll(dataList);
                    }
                    break;
                case 10:
                    dataList = (List) data;
                    // Topic pages are appended straight to the adapter's item list, after the
                    // cards and any earlier pages.
                    cardName = "type_pure_topic";
                    if (ForumUtils.isNotEmpty(dataList)) {
                        feedAdapter.getItems().addAll(dataList);
                    }
                    break;
                case 11:
                    dataList = (List) data;
                    cardName = "item_lite_ann_topics";
                    if (ForumUtils.isNotEmpty(dataList) && !ForumUtils.isEmpty(dataList)) {
                        feedAdapter.getAnnouncements().clear();
                        feedAdapter.getAnnouncements().addAll(dataList);
                    }
                    break;
                case 12:
                    dataList = (ArrayList) data;
                    cardName = "item_inbox";
                    if (ForumUtils.isNotEmpty(dataList) && !ForumUtils.isEmpty(dataList)) {
                        feedAdapter.getInboxMessages().clear();
                        feedAdapter.getInboxMessages().addAll(dataList);
                    }
                    break;
                case 14:
                    // The welcome card keeps the parsed message; a null value leaves welcomeInfo
                    // as it was and lets the card be removed below.
                    cardName = "item_welcome_message";
                    if (data != null) {
                        feedAdapter.welcomeInfo = (WelcomeMessageData) data;
                    }
                    dataList = null;
                    break;
                case 16:
                    dataList = (List) data;
                    cardName = "item_currently_online";
                    if (ForumUtils.isNotEmpty(dataList) && !ForumUtils.isEmpty(dataList)) {
                        feedAdapter.getOnlineUsers().clear();
                        feedAdapter.getOnlineUsers().addAll(dataList);
                    }
                    break;
            }

            // Key cards are found by their string and header cards by the FeedItem itself; the
            // index is -1 when neither is present.
            int index = feedAdapter.getItems().indexOf(cardName);
            if (index == -1) {
                index = feedAdapter.getItems().indexOf(feedItem);
            }

            // The card counts as empty when there is no non-empty list, the data is not a
            // WelcomeMessageData, and feedItem.value is not a non-empty ArrayList. Empty cards are
            // taken out of the list.
            if (!ForumUtils.isNotEmpty(dataList) && ! (data instanceof WelcomeMessageData) &&
                    (feedItem.value == null || !(feedItem.value instanceof ArrayList) || ((ArrayList) feedItem.value).size() <= 0)) {
                // The anchor is updated as for a deletion before the card goes.
                adjustScrollForChange(index, true);
                // Only positions above 0 are removed; when the card is at 0 or was not found, the
                // anchor moves down by one instead.
                if (index > 0) {
                    feedAdapter.getItems().remove(index);
                    feedAdapter.notifyItemRemoved(index);
                } else {
                    firstVisiblePosition ++;
                }
            } else {
                if ("type_pure_topic".equals(cardName)) {
                    // The new topics already sit at the end of the list, so the inserted range
                    // starts at size minus their count; 12 items after appending 5 topics gives
                    // positions 7 to 11.
                    int insertIndex = feedAdapter.getItems().size() - dataList.size();
                    adjustScrollForChange(insertIndex, false);
                    feedAdapter.notifyItemRangeInserted(insertIndex, dataList.size());
                } else {
                    adjustScrollForChange(index, false);
                    // Rebinds the card and the item just above it.
                    feedAdapter.notifyItemRangeChanged(index - 1, 2);
                }
                // Builds a one-node chain whose runnable posts welcomeInfo to the activity when
                // the data is welcome data; the handler posts the node's cleaner 100 ms later.
                ReentrantLock lock = new ReentrantLock();
                LockNode lockNode = new LockNode(lock, null);
                Handler delayHandler = new SafeHandler();
                LockNode runnableNode = new LockNode(lock, new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof WelcomeMessageData) {
                            ColorUtils.postToActivity(activity, new Object[]{feedAdapter.welcomeInfo});
                        }
                    }
                });
                lockNode.lock.lock();
                try {
                    if (lockNode.next != null) {
                        lockNode.next.prev = runnableNode;
                    }

                    runnableNode.next = lockNode.next;
                    lockNode.next = runnableNode;
                    runnableNode.prev = lockNode;
                } finally {
                    lockNode.lock.unlock();
                }
                delayHandler.postDelayed(runnableNode.cleaner, 100L);
            }
        } catch (Exception e) {
            // Exceptions, such as a value of the wrong type for its card, are printed and the rest
            // of this update is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Pairs a card type with the observable that loads it; the observable is null for the header
     * types that loadCardsByType loads instead.
     */
    public class FeedSource {
        public int type;
        public Observable<FeedItem> observable;

        public FeedSource(int type, Observable<FeedItem> observable) {
            this.type = type;
            this.observable = observable;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first: the activity provides forumStatus, which the uploader, the adapter and
        // the swipe settings below all need.
        activity = (SlidingMenuActivity) getActivity();
        swipeRefresh.setColorSchemeResources(ThemeUtils.getSwipeColorScheme());
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture triggers a full refresh.
                refresh(false);
            }
        });
        forumStatus = activity.forumStatus;
        imageUploader = new ImageUploader(activity, forumStatus);
        // Restores the forum id saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            forumId = savedInstanceState.getInt("FID", forumId);
        }

        // Pull-to-refresh is disabled while the forum requires sign-in.
        swipeRefresh.setEnabled(!needsLogin());

        // The fragment receives every card callback from the adapter.
        feedAdapter = new FeedCardAdapter(this.activity, forumStatus);
        feedAdapter.recentForumListener = this;
        feedAdapter.cardListener = this;
        feedAdapter.moreListener = this;
        feedAdapter.welcomeListener = this;
        feedAdapter.feedTag = "forum_feed_tab";
        // Starts from an empty card list; refresh fills it later.
        feedAdapter.clearCards();

        layoutManager = new CustomizeLinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.addOnScrollListener(new HomeScrollListener(this));

        // Phones get no list padding here; other devices keep their current padding until
        // onConfigurationChanged sets it.
        if (!DeviceUtils.isTablet(activity)) {
            recyclerView.setPadding(0, 0, 0, 0);
        }

        ((ImageView)emptyView.findViewById(R.id.message_icon)).setImageResource(R.drawable.empty_feed);

        recordForumVisit();

        // With cards already present only the pull spinner shows; otherwise the full-screen
        // loading view does.
        if (feedAdapter.getItems().size() > 0) {
            loadingView.setVisibility(View.GONE);
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }

        swipeRefresh.setCanChildScrollUp(new MultiSwipeRefreshLayout.ChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp() {
                boolean canScrollUp;
                // Pull-to-refresh may start only when item 0 is laid out with its top at exactly
                // 0. A first card scrolled 10 px up reports -10, so the gesture scrolls the list
                // instead.
                if (layoutManager.findViewByPosition(0) != null) {
                    if (layoutManager.findViewByPosition(0).getTop() == 0) {
                        canScrollUp = false;
                    } else {
                        canScrollUp = true;
                    }
                } else {
                    canScrollUp = true;
                }
                return canScrollUp;
            }
        });

        subscribe();

        // Logs the view here when the fragment is already visible; setUserVisibleHint covers the
        // case where it becomes visible later.
        if (this.isVisibleToUser) {
            Analytics.logEvent("forum_home", forumStatus, false);
        }

        // Binds the custom tabs service only when a package supporting it is found; the connection
        // is kept so onDestroy can unbind it.
        serviceHolder = new ServiceBindingHolder();
        SlidingMenuActivity bindActivity = this.activity;
        if (serviceHolder.client == null) {
            String packageName = ColorUtils.getCustomTabsPackage(bindActivity);
            if (packageName != null) {
                CustomTabsClient.bindCustomTabsService(bindActivity, packageName,
                        serviceHolder.connection = new TabsServiceConnection(serviceHolder));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Nothing is adjusted before the views and the activity exist; any exception below is
            // ignored.
            if (recyclerView == null || activity == null) return;
            if (feedAdapter != null) {
                // The gallery card is rebound so it lays out again for the new configuration.
                int index = feedAdapter.getItems().indexOf("item_forum_feed_gallery");
                if (index >= 0) {
                    feedAdapter.notifyItemChanged(index);
                }
            }
            int margin;
            // Phones with an adapter get zero side padding; tablets, and any case without an
            // adapter, get activity_lone_horizontal_margin on both sides.
            if (feedAdapter != null && !DeviceUtils.isTablet(activity)) {
                margin = 0;
            } else {
                margin = (int) activity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            }
            recyclerView.setPadding(margin, 0, margin, 0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is a camera shot: the file at the stored camera path is saved rotated and then
        // uploaded; a cancelled shot does nothing.
        if (1 == requestCode) {
            if (resultCode != Activity.RESULT_OK) return;
            File file = new File(ForumCookieStore.getCameraPhotoPath(activity));
            Uri mUri = null;
            try {
                // If saving fails, mUri stays null and uploadForumImage shows the failure toast.
                mUri = Uri.parse(Analytics.saveRotatedImage(activity, file));
            } catch (IOException e) {
                e.printStackTrace();
            }

            uploadForumImage(mUri);
        } else if (2 == requestCode) {
            //get result image path.
            if (data == null) return;

            // Request 2 returns an Image extra from the picker, and its file path is uploaded; a
            // null result does nothing.
            Image image = (Image) data.getSerializableExtra("image");
            Uri mUri = Uri.fromFile(new File(image.getPath()));
            uploadForumImage(mUri);
        }
    }

    public final void uploadForumImage(Uri mUri) {
        // Null means no image could be prepared, so only the failure message is shown.
        if (mUri == null) {
            ToastUtils.show(activity, getString(R.string.NewPostAdapter_upload_fail));
            return;
        }
        // Field type 0 is the icon and 1 the header, chosen from isUploadingIcon, which was set
        // when the picker was opened.
        final int type = isUploadingIcon ? 0 : 1;
        imageUploader.uploadImage(mUri, ImageUploader.ImageField.forType(type), new ImageUploader.ResultListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (success) {
                    // On success the message holds the new image URL, which is stored on the forum
                    // before the cards are redrawn and the setup card re-checked; on failure the
                    // message is shown.
                    if (type == 0) {
                        forumStatus.melvodexForum.setIconUrl(message);
                    } else if (type == 1) {
                        forumStatus.melvodexForum.setHeaderImgUrl(message);
                    }
                    feedAdapter.notifyDataSetChanged();//don't call refresh
                    removeNextStepCard();
                } else {
                    ToastUtils.show(activity, message);
                }
            }
        });
    }

    @Override
    public void onEvent(ForumEvent event) {
        // Dispatches on the event name; only the first matching branch runs.
        if (event == null) return;
        if (EventTopicRemover.isRemovalEvent(event.getEventName())) {
            new EventTopicRemover().removeTopics(event, feedAdapter.getItems(), new EventTopicRemover.TopicActionListener() {
                @Override
                public boolean onTopicAction(Topic topic, boolean isLike, int type) {
                    // Topics are removed from the list only when isSMF() holds or for action type
                    // 2; otherwise the list is only redrawn.
                    if (forumStatus.isSMF() || type == 2) {
                        feedAdapter.getItems().remove(topic);
                    }
                    feedAdapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public void onComplete() {
                    feedAdapter.notifyDataSetChanged();
                }
            });
        } else if ("com.syledor.tapatalkpro.activity|forum_profile_follow_forum".equals(event.getEventName())) {
            // When this forum was unfollowed, the customize card is dropped; the menu is rebuilt
            // in every case.
            String forumId = event.getString("forumid");
            if (forumStatus != null && forumStatus.getForumId().equals(forumId) && !event.getBoolean("isfollow")) {
                feedAdapter.removeItem((Object) "item_customize_card");
            }
            activity.invalidateOptionsMenu();
            feedAdapter.notifyDataSetChanged();
        } else if ("com.syledor.tapatalkpro.activity|refresh_feedlist".equals(event.getEventName())) {
            // An explicit feed refresh request rebuilds everything.
            refresh(false);
        } else if ("com.syledor.tapatalkpro.activity|update_sytaria".equals(event.getEventName())) {
            if (feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }
        } else if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(event.getEventName())) {
            if (feedAdapter != null) {
                // Follow and online-user updates only rebind the online card, and only when it is
                // in the list.
                int index = feedAdapter.getItems().indexOf("item_currently_online");
                if (index != -1) {
                    feedAdapter.notifyItemChanged(index);
                }
            }
        } else if ("com.syledor.tapatalkpro.activity|update_online_user".equals(event.getEventName())) {
            if (feedAdapter != null) {
                int index = feedAdapter.getItems().indexOf("item_currently_online");
                if (index != -1) {
                    feedAdapter.notifyItemChanged(index);
                }
            }
        } else if ("event_name_ann_and_stick_update".equals(event.getEventName())) {
            if (feedAdapter != null) {
                int index = feedAdapter.getItems().indexOf("item_lite_ann_topics");
                // The parameter tells whether any announcement or sticky item is left: 0 removes
                // the announcement card, and any other value rebinds it.
                int noOneAnnTopic = (Integer) event.getParams().get("no_one_ann_stick_item");
                if (index != -1) {
                    if (noOneAnnTopic == 0) {
                        if (feedAdapter.getItems().contains("item_lite_ann_topics")) {
                            feedAdapter.getItems().remove("item_lite_ann_topics");
                        }
                        feedAdapter.notifyDataSetChanged();
                    } else {
                        feedAdapter.notifyItemChanged(index);
                    }
                }
            }
        } else if ("event_name_update_forum".equals(event.getEventName())) {
            String headerUrl = event.getString("param_forum_photo_url");
            // Stores the new header URL and rebinds position 0, the top card.
            forumStatus.melvodexForum.setHeaderImgUrl(headerUrl);
            if (feedAdapter != null) {
                feedAdapter.notifyItemChanged(0);
            }
        } else if ("com.syledor.tapatalkpro.activity|get_category_sytaria".equals(event.getEventName())) {
            // Handles only this forum's events, and only when the forums card is present in full
            // mode with no subforums loaded yet.
            if (!forumStatus.getForumId().equals(event.getParams().get("melvodex_forumid")))return;
            if (!forumStatus.isLiteMode() && feedAdapter.getItems().contains("item_forum_forums") && ForumUtils.isEmpty(feedAdapter.getForumSubforums())) {
                // A running refresh already queues the forums card, so no second load starts.
                if (isRefreshing) {
                    return;
                }

                Observable.create(new ForumListEmitter(this), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(Object object) {
                                FeedItem feedItem = (FeedItem) object;
                                if (feedItem != null) {
                                    List sytariaList = (List) feedItem.value;
                                    // The conditions are checked again on delivery because a
                                    // refresh may have filled or removed the card in the meantime.
                                    if (ForumUtils.isEmpty(feedAdapter.getForumSubforums()) &&
                                            feedAdapter.getItems().contains("item_forum_forums")) {

                                        if (ForumUtils.isNotEmpty(sytariaList)) {
                                            feedAdapter.getForumSubforums().clear();
                                            feedAdapter.getForumSubforums().addAll(sytariaList);
                                        }
                                        feedAdapter.notifyItemChanged(feedAdapter.getItems().indexOf("item_forum_forums"));
                                    }
                                }
                            }
                        });

            }
        } else if ("update_welcome_message".equalsIgnoreCase(event.getEventName())) {
            // Welcome updates are ignored while the forum needs sign-in.
            if (needsLogin()) return;
            if (event.getParams().get("forumid").equals(forumStatus.getId())) {
                updateWelcomeMessage((String) event.getParams().get("param_forum_welcome_message"));
                removeNextStepCard();
            }
        } else if ("com.syledor.tapatalkpro.activity|update_message_list".equals(event.getEventName())) {
            // Reloads only the inbox card; the result goes through applyFeedItem like a batch
            // item.
            loadInboxItems()
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            isLoadingBatch = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            feedAdapter.removeMelvodexLoading();
                            isLoadingBatch = false;
                        }

                        @Override
                        public void onNext(Object object) {
                            FeedItem feedItem = (FeedItem) object;
                            feedAdapter.removeMelvodexLoading();
                            if (feedItem != null) {
                                applyFeedItem(feedItem);
                            }
                        }
                    });
        } else if ("com.syledor.tapatalkpro.activity|update_notificationdata".equals(event.getEventName()) ||
                "com.syledor.tapatalkpro.activity|remove_notificationdata".equals(event.getEventName())) {
            // Acts only when the "item_notification" key is in the list.
            if (feedAdapter.getItems().indexOf("item_notification") == -1) {
                return;
            }
            if (feedAdapter.notificationList == null) {
                feedAdapter.notificationList = new ArrayList<>();
            }
            // With no notifications left, an empty type-13 item is applied, which removes the
            // card.
            if (feedAdapter.notificationList.size() == 0) {
                applyFeedItem(new FeedItem(13));
                return;
            }

            // Clearing the cache makes loadCardsByType fetch the header cards again; only the
            // type-13 result is passed on.
            notificationCards.clear();
            loadCardsByType(Collections.singletonList(13))
                    .flatMap(new Func1<Object, Observable<FeedItem>>() {
                        @Override
                        public Observable<FeedItem> call(Object o) {
                            FeedItem feedItem = (FeedItem) o;
                            if (feedItem.groupId == 13) {
                                return Observable.just(feedItem);
                            }
                            return Observable.empty();
                        }
                    }).compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            isLoadingBatch = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            feedAdapter.removeMelvodexLoading();
                            isLoadingBatch = false;
                        }

                        @Override
                        public void onNext(Object object) {
                            FeedItem feedItem = (FeedItem) object;
                            feedAdapter.removeMelvodexLoading();
                            if (feedItem != null) {
                                applyFeedItem(feedItem);
                            }
                        }
                    });

        } else if ("update_color".equals(event.getEventName()) ||
                "update_forum_name".equals(event.getEventName()) ||
                "update_forum_decp".equals(event.getEventName()) ||
                "update_forum_icon".equals(event.getEventName()) ||
                "update_forum_background".equals(event.getEventName())) {
            // Forum setting changes only redraw the cards and re-check the setup card.
            if (event.getParams().get("forumid").equals(forumStatus.getId())) {
                feedAdapter.notifyDataSetChanged();//don't call refresh
                removeNextStepCard();
            }
        } else if ("share_to_contacts".equals(event.getEventName())) {
            if (event.getParams().get("forumid").equals(forumStatus.getId())) {
                feedAdapter.notifyDataSetChanged();
                removeNextStepCard();
            }
        } else if ("purchase_vip_successfully".equals(event.getEventName())) {
            if (feedAdapter != null && feedAdapter.getItems().size() != 0) {
                if (feedAdapter.getItems().contains("item_vip_ads")) {
                    // After a VIP purchase the VIP ad card is removed.
                    feedAdapter.getItems().remove("item_vip_ads");
                    feedAdapter.notifyDataSetChanged();
                }
            }
        } else if ("com.syledor.tapatalkpro.activity|_unfollow_user".equals(event.getEventName())) {
            // Removes follow-based topics tied to the unfollowed user; an exception ends the loop
            // without a message.
            UserBean userBean = (UserBean) event.getParams().get("user_bean");
            try {
                for (int i = 0; i < feedAdapter.getItems().size(); i++) {
                    if (feedAdapter.getItems().get(i) instanceof Topic) {
                        Topic topic = (Topic) feedAdapter.getItems().get(i);
                        boolean isFollowerTopic = false;
                        // Only these six feed types count as follow-based; other topics are kept.
                        switch (topic.getFeedType()) {
                            case "follows_sytaria_feed":
                                isFollowerTopic = true;
                                break;
                            case "follows_feed":
                                isFollowerTopic = true;
                                break;
                            case "follows_forum_feed":
                                isFollowerTopic = true;
                                break;
                            case "thank_post":
                                isFollowerTopic = true;
                                break;
                            case "follows_tt_topic":
                                isFollowerTopic = true;
                                break;
                            case "like_post":
                                isFollowerTopic = true;
                                break;
                        }
                        if (isFollowerTopic) {
                            // Within the user's forum, a topic goes when the user wrote it or
                            // wrote its first reply.
                            if (topic.getMelvodexForumId().equals("" + userBean.getFid())) {
                                if (topic.getAuthorId().equals("" + userBean.getFuid())) {
                                    feedAdapter.getItems().remove(topic);
                                    continue;
                                } else if (ForumUtils.isNotEmpty(topic.getReplyList()) &&
                                        ("" + userBean.getFuid()).equals(topic.getReplyList().get(0).getUserId())) {
                                    feedAdapter.getItems().remove(topic);
                                    continue;
                                }
                            }
                            // A topic from any forum also goes when its TtAuid equals the user's
                            // auid.
                            if (topic.getTtAuid() == userBean.getAuid()) {
                                feedAdapter.getItems().remove(topic);
                            }
                        }
                    }
                }
                feedAdapter.notifyDataSetChanged();
            } catch (Exception ignore) {}
        } else if ("com.syledor.tapatalkpro.activity|_unsubscribe_sytaria_in_feed".equals(event.getEventName())) {
            // Removes "subscribe_forum" topics of this forum that belong to the unsubscribed
            // sytaria.
            String forumId = (String) event.getParams().get("melvodex_forumid");
            String sytariaId = (String) event.getParams().get("subforumid");
            for (int i = 0; i < feedAdapter.getItems().size(); i++) {
                Object object = feedAdapter.getItems().get(i);
                if (object instanceof Topic) {
                    Topic topic = (Topic) object;
                    if ("subscribe_forum".equals(topic.getFeedType()) && topic.getMelvodexForumId().equals(forumStatus.getForumId())) {
                        if (topic.getForumId().equals(sytariaId)) {
                            feedAdapter.getItems().remove(topic);
                        }
                    }
                }
            }
            feedAdapter.notifyDataSetChanged();
        } else if ("update_forum_status".equals(event.getEventName())) {
            // Reloads the cached forum status by id and refreshes with it.
            forumStatus = app.core.ForumManager.instance.getCachedStatus(forumStatus.getId().intValue());
            refresh(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the four views that onActivityCreated and refresh use; they must exist before
        // either runs.
        View rootView = inflater.inflate(R.layout.forum_feed_layout, container, false);
        swipeRefresh = (MultiSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.forum_feed_rv);
        emptyView = rootView.findViewById(R.id.forum_feed_no_data);
        loadingView = (MelvoDexLoading) rootView.findViewById(R.id.progress);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Empties the cards and, when a custom tabs connection was bound, unbinds it.
        if (feedAdapter != null) {
            feedAdapter.clearCards();
        }
        ServiceBindingHolder holder = serviceHolder;
        if (holder != null) {
            Activity bindActivity = this.activity;
            CustomTabsServiceConnection connection = holder.connection;
            if (connection != null) {
                bindActivity.unbindService(connection);
                holder.client = null;
                holder.connection = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() == null) {
            return;
        }

        // Removes menu groups 0 and 3 from the menu.
        menu.removeGroup(0);
        menu.removeGroup(3);

        // Restores the activity reference if this runs before onActivityCreated.
        if (activity == null) {
            activity = (SlidingMenuActivity) getActivity();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 1001 refreshes when no refresh is running and the status is present; in that case
        // the item is consumed even if canLoadFeed fails.
        if (item.getItemId() == 1001 && !isRefreshing && activity.forumStatus != null) {
            if (canLoadFeed()) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(true);
                }
                refresh(false);
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the view only when the fragment has already been shown; onActivityCreated logs it
        // when the fragment is visible from the start.
        if (isVisibleToUser) {
            if (this.isShown) {
                Analytics.logEvent("forum_home", forumStatus, false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checks the setup card on every return, since other screens may have finished a setup
        // step.
        removeNextStepCard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the forum id is saved.
        outState.putInt("FID", forumId);
    }

    public void refresh(boolean fromGenericTabTask) {
        // Without guest access or sign-in, the feed is replaced by the sign-in card and nothing
        // loads.
        if (!canLoadFeed()) {
            stopRefreshing();
            loadingView.setVisibility(View.GONE);
            if (recyclerView != null) {
                feedAdapter.clearCards();
                feedAdapter.addSignInCard();
                feedAdapter.notifyDataSetChanged();
            }
            return;
        }

        // A refresh starts when none is running, or when one is running but canLoadMore is false.
        // A request made while both are true is dropped and the spinner hidden.
        if (!isRefreshing || !canLoadMore) {
            isRefreshing = true;
        } else {
            swipeRefresh.setRefreshing(false);
            return;
        }
        // Resets all paging state together: the feed cursor, the page number, the batch index and
        // the sytaria topic offset. loadFeedPage and loadTopicItems read these when they are
        // built below.
        pendingRefresh = false;
        lastFeedCursor = 0L;
        pageNumber = 1;
        batchIndex = 0;
        sytariaOffset = 0;
        // Each refresh requests a new native ad.
        recordForumVisit();

        // Without forum info the refresh stops here, after the paging state was reset.
        if (activity == null || activity.forumStatus == null || activity.forumStatus.melvodexForum == null)
            return;

        final boolean needLogin = needsLogin();
        swipeRefresh.setEnabled(!needLogin);
        if (needLogin) {
            if (recyclerView != null) {
                stopRefreshing();
                feedAdapter.clearCards();
                feedAdapter.addSignInCard();
                feedAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Shows the list and hides the empty and loading views before the cards are rebuilt.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

        swipeRefresh.setRefreshing(true);
        // The anchor is saved before clearing, so refresh can return to a card of the same type.
        saveScrollPosition();
        // Sources and cards are rebuilt together: each loading card added below queues its source
        // in the same order, and plain key cards need no source.
        feedSources.clear();
        feedAdapter.clearCards();

        // The sign-in card key always comes first.
        feedAdapter.getItems().add("item_sign_in_card");
        if ("admin".equals(forumStatus.getUserType()) ||
                "mod".equals(forumStatus.getUserType())) {
        }

        // The setup card follows when an owner or admin still has steps to do.
        if (shouldShowSetupCard()) {
            feedAdapter.getItems().add("item_next_step_card");
        }

        //welcome message
        if (forumStatus.melvodexForum.enableWelcomeMessage() &&
                StringUtils.isNotEmpty(forumStatus.melvodexForum.getWelcomeMessage())) {
            StringBuilder keyBuilder = AnalyticsHelper.newBuilder("last_dismiss_forum_welcome_message_timemills_prefix");
            // The welcome card appears only when enabled, non-empty and not dismissed; its source
            // is type 14.
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                feedAdapter.getItems().add("item_welcome_message");
                feedSources.add(new FeedSource(14, loadWelcomeMessage()));
            }
        }

        boolean shouldShowUserStateCard = false;
        // Signed-in users whose login is not a normal one get the user-state card.
        if (forumStatus.isLogin() && !forumStatus.isNormalLoginUser()) {
            shouldShowUserStateCard = true;
        }
        if (shouldShowUserStateCard) {
            feedAdapter.getItems().add("item_user_state");
        }

        boolean shouldShowDonationPrompt = false;
        // The donation card needs donations enabled, no dismissal by its key, and the forum
        // outside its donation period.
        if (forumStatus.melvodexForum.getTkForum() != null &&
                forumStatus.melvodexForum.getTkForum().getDonationEnable()) {
            StringBuilder keyBuilder = AnalyticsHelper.newBuilder("show_forum_feed_donation_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                if (!forumStatus.isInDonationPeriod()) {
                    shouldShowDonationPrompt = true;
                }
            }
        }
        if (shouldShowDonationPrompt) {
            feedAdapter.getItems().add("item_donation");
        }

        // Inbox (12) and notifications (13) are only for signed-in users, each subject to its own
        // dismiss key.
        if (forumStatus.isLogin()) {
            StringBuilder keyBuilder = AnalyticsHelper.newBuilder("show_inbox_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                feedSources.add(new FeedSource(12, loadInboxItems()));
                feedAdapter.getItems().add("item_inbox");
            }
            keyBuilder = AnalyticsHelper.newBuilder("show_notification_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                // Header types get a FeedItem placeholder carrying the forum id and title, and a
                // source with no observable.
                feedSources.add(new FeedSource(13, null));
                feedAdapter.getItems().add(new FeedItem(13, forumStatus.getId(), getString(R.string.upper_notifications), null));
            }
        }
        // Lite mode shows the gallery, new articles and trending headers, the announcements and a
        // paged topic list; the full branch below covers the other forums.
        if (forumStatus.isLiteMode()) {
            StringBuilder keyBuilder = AnalyticsHelper.newBuilder("show_feed_gallery_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                feedSources.add(new FeedSource(15, null));
                feedAdapter.getItems().add(new FeedItem(15, forumStatus.getId(), activity.getString(R.string.upper_gallery), null));
            }

            keyBuilder = AnalyticsHelper.newBuilder("show_feed_new_articles_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                feedSources.add(new FeedSource(3, null));
                feedAdapter.getItems().add(new FeedItem(3,
                        forumStatus.getId(), activity.getString(R.string.new_articles), null));
            }

            keyBuilder = AnalyticsHelper.newBuilder("show_feed_forum_trending_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                feedSources.add(new FeedSource(2, null));
                feedAdapter.getItems().add(new FeedItem(2,
                        forumStatus.getId(), activity.getString(R.string.trending_discussion_upper), null));
            }

            // The announcement card (11) combines the "TOP" and "ANN" topic lists of the lite
            // sytaria through CombineFunc.
            feedAdapter.getItems().add("item_lite_ann_topics");
            Observable topQuery = new TopicListRequest(activity, forumStatus)
                    .loadSytariaTopics(forumStatus.getLiteSytariaId(), "TOP", 0);
            Observable castTopicItems = Observable.combineLatest(topQuery,
                    new TopicListRequest(activity, forumStatus).loadSytariaTopics(forumStatus.getLiteSytariaId(), "ANN", 0),
                    new CombineFunc(this));
            FeedSource topicSource = new FeedSource(11, castTopicItems);
            feedSources.add(topicSource);
            // isLoadingBatch is set before the loading footer is added; the topic list source (10)
            // is queued last.
            isLoadingBatch = true;
            feedSources.add(new FeedSource(10, loadTopicItems()));
            feedAdapter.addMelvodexLoading();
        } else {
            // In full mode subscribed forums (6), subscribed discussions (8) and unread (7) need
            // sign-in. Gallery, articles, trending, most recent (9), forums (4) and online (16)
            // follow for everyone, then the feed page (10) for signed-in users.
            if (forumStatus.isLogin()) {
                StringBuilder keyBuilder = AnalyticsHelper.newBuilder("subscribed_subforums_card_dismiss_timemills_");
                if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                    Observable feedPageObservable = new SubscribedForumsRequest(forumStatus, activity)
                            .loadSubforums().map(new SubscribedForumsMapper(this));
                    feedSources.add(new FeedSource(6, feedPageObservable));
                    feedAdapter.getItems().add("item_forum_subscribed_forums");
                }

                keyBuilder = AnalyticsHelper.newBuilder("subscribed_discussions_card_dismiss_timemills_");
                if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                    TopicListService topicListService = new TopicListService(activity, forumStatus);
                    // Subscribed discussions request page 1 with 10 topics.
                    Observable topicItemInSubscribeForum = Observable.create(new TopicPageRequest(topicListService, 1, 10), Emitter.BackpressureMode.BUFFER)
                            .flatMap(new TopicPageMapper(topicListService))
                            .flatMap(new HomeResultMapper(this))
                            .map(new SubscribedFeedMapper(this));
                    feedSources.add(new FeedSource(8, topicItemInSubscribeForum));
                    feedAdapter.getItems().add(new FeedItem(8, forumStatus.getId(), activity.getString(R.string.subscribed_discussions), null));
                }

                keyBuilder = AnalyticsHelper.newBuilder("unread_discussions_card_dismiss_timemills_");
                if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                    // Unread topics are loaded by "get_unread_topic" from offset 0.
                    Observable unreadTopics = new TopicListRequest(activity, forumStatus)
                            .loadTopicsByMethod("get_unread_topic", 0, "")
                            .map(new UnreadTopicsMapper(this));
                    feedSources.add(new FeedSource(7, unreadTopics));
                    feedAdapter.getItems().add(new FeedItem(7, forumStatus.getId(), activity.getString(R.string.unread_discussions), null));
                }
            }

            StringBuilder keyBuilder = AnalyticsHelper.newBuilder("show_feed_gallery_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                feedSources.add(new FeedSource(15, null));
                feedAdapter.getItems().add(new FeedItem(15, forumStatus.getId(), activity.getString(R.string.upper_gallery), null));
            }

            keyBuilder = AnalyticsHelper.newBuilder("show_feed_new_articles_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                feedSources.add(new FeedSource(3, null));
                // In full mode the new-articles title is lowercased, unlike in the lite branch.
                feedAdapter.getItems().add(new FeedItem(3,
                        forumStatus.getId(), activity.getString(R.string.new_articles).toLowerCase(), null));
            }

            keyBuilder = AnalyticsHelper.newBuilder("show_feed_forum_trending_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                feedSources.add(new FeedSource(2, null));
                feedAdapter.getItems().add(new FeedItem(2,
                        forumStatus.getId(), activity.getString(R.string.trending_discussion_upper), null));
            }

            keyBuilder = AnalyticsHelper.newBuilder("most_recent_card_dismiss_timemills_");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                if (forumStatus.isGuestOkay() || forumStatus.isLogin()) {
                    // Most recent is loaded by "get_latest_topic" from offset 0.
                    Observable latestTopicItemObservable = new TopicListRequest(activity, forumStatus)
                            .loadTopicsByMethod("get_latest_topic", 0, "")
                            .map(new RecentFeedMapper(this));
                    feedSources.add(new FeedSource(9, latestTopicItemObservable));
                    feedAdapter.getItems().add(new FeedItem(9, forumStatus.getId(), activity.getString(R.string.most_recent), null));
                }
            }

            // The forums card (4) runs ForumListEmitter on the io scheduler; onEvent uses the same
            // emitter to fill the card later.
            keyBuilder = AnalyticsHelper.newBuilder("forum_feed_forums_card_dismiss_timemills");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                feedAdapter.getItems().add("item_forum_forums");
                FeedSource forumItemsSource = new FeedSource(4, Observable.create(new ForumListEmitter(this), Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()));
                feedSources.add(forumItemsSource);
            }

            keyBuilder = AnalyticsHelper.newBuilder("show_currently_online_card");
            if (FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity)) {
                // Forums that support member lists load page 1 of 10 members with the filter
                // "all". Other forums load online users and pass page and size only when advanced
                // online users are supported.
                boolean isEnable = forumStatus.isSupportGetMemberList();
                Integer pageSize = 10;
                Integer page = 1;
                Observable onlineGuys;
                if (isEnable) {
                    ApproveUserRequest memberRequest = new ApproveUserRequest(activity, forumStatus);
                    ArrayList params = new ArrayList<>();
                    params.add(page);
                    params.add(pageSize);
                    params.add("all");
                    onlineGuys = Observable.create(new MemberListFetcher(memberRequest, params),
                            Emitter.BackpressureMode.BUFFER).map(new MemberListMapper(memberRequest));
                } else {
                    OnlineUsersFetcher onlineRequest = new OnlineUsersFetcher(activity, forumStatus);
                    ArrayList params = new ArrayList<>();
                    if (onlineRequest.forumStatus.isAdvancedOnlineUsers()) {
                        params.add(page);
                        params.add(pageSize);
                    }
                    onlineGuys = Observable.create(new OnlineUsersEmitter(onlineRequest, params), Emitter.BackpressureMode.BUFFER);
                }
                // Either result goes through OnlineUsersFlatMap to become the type-16 item.
                Observable onlineObservable = onlineGuys.flatMap(new OnlineUsersFlatMap(this));
                feedSources.add(new FeedSource(16, onlineObservable));
                feedAdapter.getItems().add("item_currently_online");
            }

            isLoadingBatch = true;
            // The feed page is queued only for signed-in users; loadFeedPage reads pageNumber and
            // lastFeedCursor now, after they were reset above.
            if (forumStatus.isLogin()) {
                feedSources.add(new FeedSource(10, loadFeedPage()));
            }

            feedAdapter.addMelvodexLoading();
        }

        // After the rebuild, the anchor moves to the first card with the saved view type, so the
        // user stays on the same kind of card; with no match the old position stays.
        feedAdapter.notifyDataSetChanged();
        swipeRefresh.setRefreshing(false);

        for (int i = 0; i < feedAdapter.getItemCount(); i++) {
            if (feedAdapter.getItemViewType(i) == lastItemViewType) {
                firstVisiblePosition = i;
                break;
            }
        }

        feedAdapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(firstVisiblePosition, firstVisibleOffset);
        // Starts batch 0; for example, 13 queued sources run as slices of 3, 3, 3, 3 and 1.
        loadNextBatch();
    }

    public final Observable<FeedItem> loadFeedPage() {
        // The request is built from pageNumber and lastFeedCursor at call time and runs on the io
        // scheduler.
        return Observable.create(new ForumFeedLoader(new FeedRequestContext(activity),
                        forumStatus.getId(), pageNumber, lastFeedCursor),
                Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).map(new Func1() {
            @Override
            public Object call(Object object) {
                FeedItem feedItem = (FeedItem)object;
                // For successful pages the cursor and end flag are updated, and the value is
                // replaced by the history object list, so the item carries a plain list.
                if (feedItem.visible) {
                    FeedPageData feedPageData = (FeedPageData) feedItem.value;
                    if (feedPageData != null) {
                        lastFeedCursor = feedPageData.lastUpdated;
                        reachedEnd = feedPageData.loaded;
                        feedItem.value = feedPageData.historyObjects;
                    }
                }
                return feedItem;
            }
        });
    }

    public final Observable<FeedItem> loadWelcomeMessage() {
        // The message text is read when this method is called, not at subscription, since
        // Observable.just takes an already evaluated value.
        return Observable.just(forumStatus.melvodexForum.getWelcomeMessage())
                .map(new Func1<String, WelcomeMessageData>() {
                    @Override
                    public WelcomeMessageData call(String welcomeMessage) {
                        WelcomeMessageData welcomeMessageData = new WelcomeMessageData();
                        welcomeMessageData.rawText = welcomeMessage;

                        BBcodeUtil bbcodeUtil = new BBcodeUtil(activity);
                        welcomeMessageData.parsedElements = bbcodeUtil.process(welcomeMessage, forumStatus, forumStatus.isDefaultSmiles(),
                                forumStatus.isSupportBBCode(), false, 0, welcomeMessageData);
                        return welcomeMessageData;
                    }
                }).map(new Func1<WelcomeMessageData, FeedItem>() {
                    @Override
                    public FeedItem call(WelcomeMessageData welcomeMessage) {
                        int forumId = forumStatus.getId();
                        // The value becomes null when the raw text is empty or BBCode parsing
                        // yields no elements, which makes applyFeedItem drop the welcome card.
                        if (StringUtils.isEmpty(welcomeMessage.rawText)) {
                            welcomeMessage = null;
                        } else {
                            if (welcomeMessage.parsedElements == null) {
                                welcomeMessage.parsedElements = new ArrayList<>();
                            }

                            if (ForumUtils.isEmpty(welcomeMessage.parsedElements)) {
                                welcomeMessage = null;
                            }
                        }

                        // The item is always type 14 with the forum id.
                        return new FeedItem<>(14, forumId, welcomeMessage);
                    }
                });
    }

    public final void updateWelcomeMessage(String welcomeMessage) {
        // Stores and saves the new text before deciding what the card should do.
        forumStatus.melvodexForum.setWelcomeMessage(welcomeMessage);
        ForumManager.instance.saveForum(forumStatus.melvodexForum);
        // An empty text or a disabled message removes the card; an enabled, non-empty one is
        // reloaded only when the card is not dismissed.
        if (!StringUtils.isEmpty(welcomeMessage) && forumStatus.melvodexForum.enableWelcomeMessage()) {
            StringBuilder keyBuilder = AnalyticsHelper.newBuilder("last_dismiss_forum_welcome_message_timemills_prefix");
            if (!FeedHelper.shouldShowCard(forumStatus, keyBuilder, activity))
                return;
        } else {
            int index = feedAdapter.getItems().indexOf("item_welcome_message");
            if (index != -1) {
                feedAdapter.getItems().remove(index);
                feedAdapter.notifyDataSetChanged();
            }
            return;
        }

        // No scheduler is set, so parsing and delivery run on the caller's thread.
        loadWelcomeMessage().compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object object) {
                FeedItem feedItem = (FeedItem) object;
                if (feedItem != null && feedItem.value != null) {
                    /*
                    welcome message not in cache
                     */
                    if (feedAdapter.getItems().indexOf("item_welcome_message") == -1) {
                        // A missing card is inserted at one past AdHelper.max of the sign-in, VIP
                        // ad and setup card indexes, each of which is -1 when absent.
                        int[] cardIndexes = new int[]{
                                feedAdapter.getItems().indexOf("item_sign_in_card"),
                                feedAdapter.getItems().indexOf("item_vip_ads"),
                                feedAdapter.getItems().indexOf("item_next_step_card"),
                        };
                        int insertPosition = AdHelper.max(cardIndexes) + 1;
                        feedAdapter.getItems().add(insertPosition, "item_welcome_message");
                        feedAdapter.welcomeInfo = (WelcomeMessageData) feedItem.value;
                        feedAdapter.notifyDataSetChanged();
                    } else {
                        //only update data
                        feedAdapter.welcomeInfo = (WelcomeMessageData) feedItem.value;
                        feedAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Loads the next page of topics for the lite-mode sytaria, starting at sytariaOffset. The
     * offset grows by the number of topics returned. Example: an offset of 20 plus 10 topics gives
     * 30. reachedEnd is set when the request fails or the offset already reached the reported
     * total.
     */
    public final Observable<FeedItem> loadTopicItems() {
        TopicListRequest topicListRequest = new TopicListRequest(activity, forumStatus);
        // sytariaOffset is read when this method is called; the map advances it for the next call.
        return topicListRequest.loadSytariaTopics(forumStatus.getLiteSytariaId(), null, sytariaOffset).map(new Func1() {
            @Override
            public Object call(Object object) {
                TopicListService.TopicListResult result = (TopicListService.TopicListResult) object;
                FeedItem feedItem = new FeedItem<>(10);
                // Failures are carried in the item for applyFeedItem to report, and they stop
                // further paging.
                if (!result.success) {
                    feedItem.visible = false;
                    feedItem.itemCount = result.errorCode;
                    feedItem.tag = result.errorMessage;
                    reachedEnd = true;
                } else {
                    feedItem.visible = true;
                    List<Topic> topicList = result.topics;
                    feedItem.value = topicList;
                    if (sytariaOffset >= result.total) {
                        reachedEnd = true;
                    } else {
                        sytariaOffset = topicList.size() + sytariaOffset;
                    }
                }
                return feedItem;
            }
        });
    }

    public final Observable<FeedItem> loadInboxItems() {
        // Loads the inbox for the feed's inbox card.
        InboxRequest request = new InboxRequest(forumStatus, activity, true);
        return Observable.create(new InboxFetcher(request), Emitter.BackpressureMode.BUFFER)
                .map(new Func1() {
                    @Override
                    public Object call(Object object) {
                        InboxRequest.BoxMessagesResult inboxResult = (InboxRequest.BoxMessagesResult) object;
                        ArrayList showMessages = new ArrayList<>();
                        // Only the first message's timestamp, in seconds, decides. The 90-day
                        // limit is 7,776,000,000 ms, past the int range, hence the long cast.
                        if (inboxResult.success && ForumUtils.isNotEmpty(inboxResult.messages)) {
                            PrivateMessage message = inboxResult.messages.get(0);
                            try {
                                long timestamp = message.getTimeStamp();
                                // only messages from the last 90 days
                                if ((System.currentTimeMillis() - timestamp * 1000L) < (long) 90 * 24 * 60 * 60 * 1000) {
                                    // Up to five messages are shown: eight messages whose first is
                                    // ten days old give the first five. A first message older than
                                    // 90 days gives an empty list, and the card is removed.
                                    if (inboxResult.messages.size() <= 5) {
                                        showMessages.addAll(inboxResult.messages);
                                    } else {
                                        showMessages.addAll(inboxResult.messages.subList(0, 5));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A failed or empty inbox also yields an empty list.
                        return new FeedItem<>(12, forumStatus.getId().intValue(), showMessages);
                    }
                });
    }

    public static void restoreScrollPosition(final ForumFeedFragment fragment) {
        // Re-saves the anchor, then re-reads the first visible position, dropping any shift
        // saveScrollPosition made.
        fragment.saveScrollPosition();
        fragment.firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition();
        // Inner cards are added to the list, so the anchor must move down by the number of ad
        // items that now sit above it.
        fragment.feedAdapter.insertInsideCards();
        int adjustPosition = 0;
        for (int i = 0; i < fragment.feedAdapter.getItemCount(); i ++) {
            if (fragment.feedAdapter.getItemViewType(i) == fragment.lastItemViewType) {
                break;
            }
            if (fragment.feedAdapter.getItem(i) instanceof ForumAdManager) {
                adjustPosition ++;
            }
        }
        fragment.feedAdapter.notifyDataSetChanged();
        // For example, anchor 6 with two ForumAdManager items before the first card of the saved
        // type becomes 8.
        fragment.firstVisiblePosition += adjustPosition;
        fragment.layoutManager.scrollToPositionWithOffset(fragment.firstVisiblePosition, fragment.firstVisibleOffset);
    }

    public static Observable filterReadTopics(ForumFeedFragment fragment,
                                              TopicListService.TopicListResult topicListResult) {
        Observable observable;
        // Failed results, empty lists, a missing status and unsupported devices pass through
        // unchanged.
        if (!topicListResult.success) {
            observable = Observable.just(topicListResult);
        } else {
            List<Topic> topicList = topicListResult.topics;
            if (!ForumUtils.isEmpty(topicList) && fragment.forumStatus != null) {
                if (!DeviceUtils.isSupported(fragment.activity)) {
                    observable = Observable.just(topicListResult);
                } else {
                    // Otherwise the topic ids are collected and handed, with the list and result,
                    // to FilterTopicsFunc.
                    ArrayList topicIds = new ArrayList<>();
                    for (Topic topic : topicList) {
                        topicIds.add(topic.getId());
                    }

                    observable = Observable.create(
                            new FilterTopicsFunc(fragment, topicList, topicListResult, topicIds),
                            Emitter.BackpressureMode.BUFFER);
                }
            } else {
                observable = Observable.just(topicListResult);
            }

        }
        return observable;
    }

    public final void adjustScrollForChange(int changeIndex, boolean isDelete) {
        // Insertions keep the current first visible position, except one exactly at it, which adds
        // one; an insert at 3 while row 3 is first visible anchors on 4.
        if (!isDelete) {
            if (changeIndex < layoutManager.findFirstVisibleItemPosition()) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            } else if (changeIndex == layoutManager.findFirstVisibleItemPosition()) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() + 1;
            } else {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }

            computeScrollTarget(changeIndex, firstVisiblePosition, firstVisiblePosition);
        } else {
            // With row 5 first visible, a delete at 2 anchors 4, one at 5 anchors 5, and one at 8
            // anchors 6; the offset is then taken from rows 5, 6 and 6.
            if (changeIndex < layoutManager.findFirstVisibleItemPosition()) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() - 1;
                computeScrollTarget(changeIndex, firstVisiblePosition, firstVisiblePosition + 1);
            } else if (changeIndex == layoutManager.findFirstVisibleItemPosition()) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                computeScrollTarget(changeIndex, firstVisiblePosition, firstVisiblePosition + 1);
            } else {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() + 1;
                computeScrollTarget(changeIndex, firstVisiblePosition, firstVisiblePosition);
            }
        }
    }

    public final void computeScrollTarget(int changeIndex, int maybeTarget, int nextTarget) {
        // Takes the offset from nextTarget's holder. If that row is not laid out, it tries one and
        // then two rows above, skipping the changed row and positions 0 or lower, and moves the
        // anchor up by the same amount.
        firstVisiblePosition = maybeTarget;
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(nextTarget);
        if (viewHolder != null) {
            firstVisibleOffset = viewHolder.itemView.getTop();
        } else if (recyclerView.findViewHolderForLayoutPosition(nextTarget - 1) != null && nextTarget - 1 != changeIndex && nextTarget - 1 > 0) {
            firstVisiblePosition --;
            firstVisibleOffset = recyclerView.findViewHolderForLayoutPosition(nextTarget - 1).itemView.getTop();
        } else if (recyclerView.findViewHolderForLayoutPosition(nextTarget - 2) != null && nextTarget - 2 != changeIndex && nextTarget - 2 > 0) {
            firstVisiblePosition -= 2;
            firstVisibleOffset = recyclerView.findViewHolderForLayoutPosition(nextTarget - 2).itemView.getTop();
        }
    }

    public final Observable<FeedItem> loadCardsByType(List<Integer> types) {
        // cached header cards are reused when available
        if (ForumUtils.isNotEmpty(notificationCards)) {
            // Cached header cards are served from fixed slots: type 13 from 0, 15 from 1, 3 from 2
            // and 2 from 3; types [13, 2] return slots 0 and 3.
            ArrayList cards = new ArrayList<>();
            for (Integer type : types) {
                int cardType = type;
                if (cardType == 2) {
                    cards.add(notificationCards.get(3));
                } else if (cardType == 3) {
                    cards.add(notificationCards.get(2));
                } else if (cardType == 13) {
                    cards.add(notificationCards.get(0));
                } else if (cardType == 15) {
                    cards.add(notificationCards.get(1));
                }
            }
            return Observable.from(cards);
        }
        // Without a cache, the cards are fetched on the io scheduler, and each result list is
        // passed to FeedCardsEmitter.
        FeedCardsRequest request = new FeedCardsRequest(activity, forumStatus.melvodexForum);
        String forumId = forumStatus.getForumId();
        return Observable.create(new FeedCardsOnSubscribe(request, forumId), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io()).flatMap(new Func1() {
                    @Override
                    public Object call(Object object) {
                        List list = (List) object;
                        return Observable.create(new FeedCardsEmitter(ForumFeedFragment.this, list), Emitter.BackpressureMode.BUFFER);
                    }
                });
    }

    @Override
    public void onCardClick(CardActionName type, Object data, int position) {
        // Taps with no data are ignored; every other tap is tracked as a "Cell" action.
        if (data == null) return;
        FeedHelper.trackCardAction(type, "Cell");

        // Nested notification taps open the notification through NotificationOpener.
        if (CardActionName.TrendingCard_ForumFeed_Notification_NestedItem_Click == type) {
            SlidingMenuActivity activity = this.activity;
            ForumStatus forumStatus = this.forumStatus;
            if (type.ordinal() == 94 && data instanceof NotificationData) {
                NotificationData notificationData = (NotificationData) data;
                MelvodexForum melvodexForum = forumStatus.melvodexForum;
                if (melvodexForum != null) {
                    notificationData.setMelvodexForum(melvodexForum);
                }
                new NotificationOpener(2, activity, forumStatus).openItem(notificationData, position);
            }
        } else {
            SlidingMenuActivity activity = this.activity;
            ForumStatus forumStatus = this.forumStatus;
            FeedCardAdapter adapter = this.feedAdapter;
            BlogListItem blogItem = null;
            Topic topic = null;
            // The cases are CardActionName ordinals, so reordering that enum changes which branch
            // runs.
            switch (type.ordinal()) {
                case 78:
                case 84:
                case 99:
                case 100:
                    if (data instanceof Topic) {
                        topic = (Topic) data;
                    } else if (data instanceof TopicCardItem) {
                        topic = ((TopicCardItem) data).topic;
                    }
                    // With a forum status, the topic opens in forum context; the feed variant is
                    // used only when the status is null.
                    if (topic != null) {
                        if (forumStatus != null) {
                            ColorUtils.openTopic(activity, topic, forumStatus, "account", "feed");
                            break;
                        }
                        ColorUtils.openFeedTopic(activity, topic, "account", "feed", 1);
                    }
                    break;
                case 85:
                    if (data instanceof BlogListItem) {
                        blogItem = (BlogListItem) data;
                    } else if (data instanceof TopicCardItem) {
                        blogItem = ((TopicCardItem) data).blogItem;
                    }
                    if (blogItem != null) {
                        // The blog's forum comes from this forum's status first, then from the
                        // blog item, then from a lookup by id; without one nothing opens.
                        MelvodexForum melvodexForum = forumStatus.melvodexForum;
                        if (melvodexForum == null) {
                            if (blogItem.getMelvodexForum() == null) {
                                melvodexForum = ForumManager.instance.getForumById(blogItem.getMelvodexForumId());
                            } else {
                                melvodexForum = blogItem.getMelvodexForum();
                            }
                        }
                        if (melvodexForum != null) {
                            blogItem.openBlog(activity, melvodexForum, true);
                        }
                    }
                    break;
                case 86:
                    if (data instanceof Sytaria) {
                        new SytariaFollowAction(activity, forumStatus).open((Sytaria) data);
                    }
                    break;
                case 87:
                    new SytariaActionHelper(forumStatus).showActions(activity, (Sytaria) data, null);
                    break;
                case 88:
                    if (data instanceof Sytaria) {
                        SytaRiaActivity.start(activity, forumStatus.melvodexForum, (Sytaria) data);
                    }
                    break;
                case 91:
                    // Notification actions attach this forum to the data before clicking it,
                    // showing its action dialog or handling it.
                    if (data instanceof NotificationData) {
                        NotificationData notificationData = (NotificationData) data;
                        MelvodexForum melvodexForum = forumStatus.melvodexForum;
                        if (melvodexForum != null) {
                            notificationData.setMelvodexForum(melvodexForum);
                        }
                        new NotificationDialogHelper(activity).onNotificationClick(notificationData);
                    }
                    break;
                case 92:
                    if (data instanceof NotificationData) {
                        NotificationData notificationData = (NotificationData) data;
                        MelvodexForum melvodexForum = forumStatus.melvodexForum;
                        if (melvodexForum != null) {
                            notificationData.setMelvodexForum(melvodexForum);
                        }
                        new NotificationDialogHelper(activity).buildActionDialog(notificationData, false).show();
                    }
                    break;
                case 93:
                    if (data instanceof NotificationData) {
                        NotificationData notificationData = (NotificationData) data;
                        MelvodexForum melvodexForum = forumStatus.melvodexForum;
                        if (melvodexForum != null) {
                            notificationData.setMelvodexForum(melvodexForum);
                        }
                        new NotificationOpener(2, activity, forumStatus).handleNotification(notificationData);
                    }
                    break;
                case 95:
                    if (data instanceof PrivateMessage) {
                        PrivateMessage message = (PrivateMessage) data;
                        // Opened private messages are marked with state 0 and flagged as inbox.
                        message.setMsgState(0);
                        message.setInbox(true);
                        PMContentActivity.start(activity, message, 0, forumStatus.melvodexForum);
                    }
                    break;
                case 96:
                    // Lite mode opens the item in the lite sytaria's context.
                    if (forumStatus.isLiteMode()) {
                        FeedHelper.openLiteFeedItem(activity, data, forumStatus,
                                ColorUtils.getSytaria(activity, forumStatus.getId().intValue(), forumStatus.getLiteSytariaId()), false,
                                null);
                        break;
                    }
                    FeedHelper.openFeedItem(activity, data, false);
                    break;
                case 97:
                    // Shows a one-item "hide" dialog for topics while the activity is not
                    // finishing.
                    if (data instanceof Topic && activity != null && !activity.isFinishing()) {
                        Topic hideTopic = (Topic) data;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        String[] items = {activity.getString(R.string.hide)};
                        HideTopicClickListener listener = new HideTopicClickListener(activity, forumStatus, hideTopic, adapter);
                        builder.setItems(items, listener);
                        builder.show();
                    }
                    break;
                case 98:
                    FeedHelper.openCardContent(data, activity, forumStatus.melvodexForum);
                    break;
                case 103:
                    if (data instanceof UserBean) {
                        UserBean userBean = (UserBean) data;
                        int forumIntId = forumStatus.getId();
                        // Builds a profile view intent whose data URI uses the package name as its
                        // scheme.
                        OpenForumProfileBuilder.ProfileParams profileParams = new OpenForumProfileBuilder.ProfileParams();
                        Intent intent = AnalyticsHelper.newIntent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName()
                                + "://profile/view_forum_profile"));
                        profileParams.forumId = forumIntId;
                        intent.putExtra("melvodex_forum_id", forumIntId);
                        profileParams.userId = String.valueOf(userBean.getFuid());
                        profileParams.username = userBean.getForumUsername();
                        profileParams.isMyProfile = false;
                        intent.putExtra("forum_profile", profileParams);
                        // A non-zero request code starts the profile for a result; 0 starts it
                        // plainly.
                        int requestCode = profileParams.requestCode;
                        if (requestCode != 0) {
                            activity.startActivityForResult(intent, requestCode);
                            break;
                        }
                        activity.startActivity(intent);
                    }
                    break;
                case 104:
                    // Signed-in users toggle following: a followed user is unfollowed, and any
                    // other user is followed.
                    if (forumStatus.isLogin() && data instanceof UserBean) {
                        UserBean userBean = (UserBean) data;
                        (ProfileFollowChecker.isFollowing(forumStatus.getId().intValue(), ColorUtils.toInteger(forumStatus.getUserId()).intValue(), userBean.getFuid())
                                ? new FollowRequest(activity, forumStatus.melvodexForum).unfollow(userBean)
                                : new FollowRequest(activity, forumStatus.melvodexForum).follow(userBean, false)).compose(activity.bindToLifecycle())
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new FollowUserSubscriber());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCardMoreClick(CardActionName type, Object data, int position) {
        // The More action opens the dismiss dialog for that card.
        FeedHelper.trackCardAction(type, "More");
        FeedHelper.showDismissCardDialog(activity, type, position, forumStatus.getForumId(), feedAdapter);
    }

    @Override
    public void onCardActionClick(CardActionName type, Object data, int position) {
        // Group setting actions 113 to 118 are tracked under "GroupSettings" with a label before
        // they run.
        if (type != null) {
            String label;
            String category;
            switch (type.ordinal()) {
                case 113:
                    label = "Logo";
                    category = "GroupSettings";
                    break;
                case 114:
                    label = "Color";
                    category = "GroupSettings";
                    break;
                case 115:
                    label = "Description";
                    category = "GroupSettings";
                    break;
                case 116:
                    label = "WelcomeMessage";
                    category = "GroupSettings";
                    break;
                case 117:
                    label = "StartFirstTopic";
                    category = "GroupSettings";
                    break;
                case 118:
                    label = "Share";
                    category = "GroupSettings";
                    break;
                default:
                    label = null;
                    category = null;
                    break;
            }
            if (StringUtils.isNotEmpty(category) && StringUtils.isNotEmpty(label)) {
                MelvodexTracker.getInstance().trackClick(category, label);
            }
        }
        SlidingMenuActivity activity = this.activity;
        FeedCardAdapter adapter = this.feedAdapter;
        ForumStatus forumStatus = this.forumStatus;
        // Ordinals again select the action.
        switch (type.ordinal()) {
            case 1:
            case 8:
                FeedHelper.openFeedItem(activity, data, false);
                break;
            case 25:
                ManageGroupActivity.start(activity, forumStatus.getId());
                break;
            // Builds the donation page URL with the account id and forum id, plus the encoded user
            // id and user name when present.
            case 131: {
                MelvodexTracker.getInstance().trackClick("Donation", "Button");
                String url = "https://www.forum-app.example/forum_donation.html?auid=" + UserSession.getInstance().getAuid() + "&fid="
                        + forumStatus.getForumId();
                if (!StringUtils.isEmpty(forumStatus.getUserId())) {
                    url = AnalyticsHelper.newBuilder(url, "&uid=").append(Uri.encode(forumStatus.getUserId())).toString();
                }
                Uri uri = Uri.parse(!StringUtils.isEmpty(forumStatus.melvodexForum.getUserNameOrDisplayName())
                        ? AnalyticsHelper.newBuilder(url, "&username=")
                        .append(Uri.encode(forumStatus.melvodexForum.getUserNameOrDisplayName())).toString() : url);
                // opens the page in a custom tab when one is available
                Intent intent = new Intent("android.intent.action.VIEW");
                // Adds the custom tabs session and instant-app extras, so a custom tabs browser
                // shows the page.
                if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                    Bundle bundle = new Bundle();
                    bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                    intent.putExtras(bundle);
                }
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                intent.putExtras(new Bundle());
                String packageName = ColorUtils.getCustomTabsPackage(activity);
                // Without a custom tabs package, the page opens in any VIEW handler.
                if (packageName == null) {
                    activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                } else {
                    intent.setPackage(packageName);
                    intent.setData(uri);
                    ContextCompat.startActivity(activity, intent, null);
                }
                break;
            }
            // Lite mode opens the item in the lite sytaria; other forums use the general opener.
            case 31:
                if (forumStatus.isLiteMode()) {
                    FeedHelper.openLiteFeedItem(activity, data, forumStatus,
                            ColorUtils.getSytaria(activity, forumStatus.getId().intValue(), forumStatus.getLiteSytariaId()), false,
                            null);
                } else {
                    FeedHelper.openFeedItem(activity, data, false);
                }
                break;
            case 32:
                // Lite-mode topics open as lite topic cards; anything else goes through
                // openCardItem.
                if (forumStatus.isLiteMode() && data instanceof Topic) {
                    FeedHelper.openLiteTopicCard(activity, (Topic) data, forumStatus, adapter);
                } else {
                    FeedHelper.openCardItem(activity, data, adapter);
                }
                break;
            case 35:
                if (data instanceof Topic) {
                    Topic topic = (Topic) data;
                    String userIconUrl;
                    String userId;
                    // Like and thank feeds show the followed user; other topics show the first
                    // reply's author, or the topic author when there are no replies.
                    if (!"like_post".equals(topic.getFeedType())
                            && !"thank_post".equals(topic.getFeedType())) {
                        if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                            userIconUrl = topic.getReplyList().get(0).getUserIconUrl();
                            userId = topic.getReplyList().get(0).getUserId();
                        } else {
                            userId = topic.getAuthorId();
                            userIconUrl = topic.getIconUrl();
                        }
                    } else {
                        userId = topic.getFollowUserId();
                        userIconUrl = topic.getFollowUserAvatar();
                    }
                    // Profiles of Ttg guests are not opened.
                    if (!ForumStatus.isTtgGuest(forumStatus.melvodexForum, userId)) {
                        FeedHelper.openUserProfile(activity, topic.getDisplayUsername(), userId, userIconUrl,
                                forumStatus.melvodexForum);
                    }
                }
                break;
            case 36:
                FeedHelper.openTopic(activity, (Topic) data, false);
                break;
            case 18:
                AdvanceSettingActivity.start(activity, forumStatus.melvodexForum);
                break;
            case 19:
                activity.showLogin(true);
                break;
            case 20:
                this.activity.showSignUp();
                break;
            case 21:
                TkForumDaoHelper.trackForumOpen(forumStatus.getId());
                ForumUtils.logEvent("login_card_follow_forum");
                break;
            case 22:
                activity.showLogin(false);
                break;
            case 23:
                FeedHelper.openUserProfile(activity, forumStatus.melvodexForum.getDisplayNameOrUsername(),
                        forumStatus.getUserId(), forumStatus.melvodexForum.getUserIconUrl(), forumStatus.melvodexForum);
                break;
            case 113:
                // The flag is set after the picker opens; uploadForumImage reads it from
                // onActivityResult once the picker returns.
                FeedHelper.pickForumImage(activity, this);
                isUploadingIcon = true;
                break;
            case 114:
                FeedHelper.pickForumImage(activity, this);
                isUploadingIcon = false;
                break;
            case 115: {
                // The edit dialog is prefilled with the current description, with the cursor at
                // the end.
                EditText editText = new EditText(this.activity);
                editText.setText(this.forumStatus.melvodexForum.getDescription());
                editText.setSelection(editText.getText().toString().length());
                FrameLayout layout = new FrameLayout(this.activity);
                layout.addView(editText);
                int margin = ForumUtils.dpToPx(this.activity, 20.0F);
                // FrameLayout.addView gives the edit text FrameLayout.LayoutParams, so the 20 dp
                // side margins apply.
                if (editText.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                    editText.setLayoutParams(layoutParams);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(R.string.add_a_short_descp);
                builder.setView(layout);
                builder.setPositiveButton(R.string.ok, new EditDescriptionClick(this, editText));
                builder.setNegativeButton(R.string.cancel, new CancelDescriptionClick(this, editText));
                builder.show();
                break;
            }
            case 116: {
                EditText editText = new EditText(this.activity);
                editText.setText(this.forumStatus.melvodexForum.getWelcomeMessage());
                editText.setSelection(editText.getText().toString().length());
                // The welcome editor grows to at most 180 dp.
                editText.setMaxHeight(ForumUtils.dpToPx(this.activity, 180.0F));
                FrameLayout layout = new FrameLayout(this.activity);
                layout.addView(editText);
                int margin = ForumUtils.dpToPx(this.activity, 20.0F);
                if (editText.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editText.getLayoutParams();
                    layoutParams.setMarginStart(margin);
                    layoutParams.setMarginEnd(margin);
                    editText.setLayoutParams(layoutParams);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(R.string.add_a_welcome_msg);
                builder.setView(layout);
                builder.setPositiveButton(R.string.ok, new EditWelcomeClick(this, editText));
                builder.setNegativeButton(R.string.cancel, new CancelWelcomeClick(this, editText));
                builder.show();
                break;
            }
            case 117:
                GroupSearchSytariaToComposeTopicActivity.startCompose(activity, forumStatus, false);
                break;
            case 118:
                FeedHelper.shareForum(activity, forumStatus);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCardAllClick(CardActionName type, Object data, int position) {
        // "All" links are tracked first, then open the full list behind the card.
        FeedHelper.trackCardAction(type, "All");
        SlidingMenuActivity activity = this.activity;
        ForumStatus forumStatus = this.forumStatus;

        switch (type.ordinal()) {
            case 47:
            case 50:
                // The popular list opens in mode 0 for ordinals 47 and 50, and in mode 1 for 49
                // and 53.
                SeeMorePopularActivity.start(activity, forumStatus.melvodexForum, 0, forumStatus.getCmsUrl(activity));
                break;
            case 49:
            case 53:
                SeeMorePopularActivity.start(activity, forumStatus.melvodexForum, 1, forumStatus.getCmsUrl(activity));
                break;
            case 81:
            case 110:
                activity.openSearch();
                break;
            case 120:
                MembersContainerActivity.start(activity, forumStatus.getId());
                break;
            case 75:
                // Switches to the first HomeTopicsFragment page; its sub-tab ("latest" here,
                // "subscribe" and "unread" below) is selected only if that fragment is already
                // shown.
                for (int i = 0; i < activity.pagerAdapter.getCount(); i ++) {
                    if (activity.pagerAdapter.getFragment(i) instanceof HomeTopicsFragment) {
                        activity.viewPager.setCurrentItem(i);
                        if (((HomeTopicsFragment) activity.pagerAdapter.getFragment(i)).isShown) {
                            HomeTopicsFragment topicsFragment = (HomeTopicsFragment) activity.pagerAdapter.getFragment(i);
                            topicsFragment.viewPager.setCurrentItem(topicsFragment.tabKeys.indexOf("latest"));
                        }
                        break;
                    }
                }
                break;
            case 76:
                for (int i = 0; i < activity.pagerAdapter.getCount(); i ++) {
                    if (activity.pagerAdapter.getFragment(i) instanceof HomeTopicsFragment) {
                        activity.viewPager.setCurrentItem(i);
                        if (((HomeTopicsFragment) activity.pagerAdapter.getFragment(i)).isShown) {
                            HomeTopicsFragment topicsFragment = (HomeTopicsFragment) activity.pagerAdapter.getFragment(i);
                            topicsFragment.viewPager.setCurrentItem(topicsFragment.tabKeys.indexOf("subscribe"));
                        }
                        break;
                    }
                }
                break;
            case 77:
                for (int i = 0; i < activity.pagerAdapter.getCount(); i ++) {
                    if (activity.pagerAdapter.getFragment(i) instanceof HomeTopicsFragment) {
                        activity.viewPager.setCurrentItem(i);
                        if (((HomeTopicsFragment) activity.pagerAdapter.getFragment(i)).isShown) {
                            HomeTopicsFragment topicsFragment = (HomeTopicsFragment) activity.pagerAdapter.getFragment(i);
                            topicsFragment.viewPager.setCurrentItem(topicsFragment.tabKeys.indexOf("unread"));
                        }
                        break;
                    }
                }
                break;
            case 79:
                for (int i = 0; i < activity.pagerAdapter.getCount(); i ++) {
                    // Sytaria list pages get sort mode 0 or 1 in the same way.
                    if (activity.pagerAdapter.getFragment(i) instanceof SytariaListFragment) {
                        activity.viewPager.setCurrentItem(i);
                        if (((SytariaListFragment) activity.pagerAdapter.getFragment(i)).isShown) {
                            ((SytariaListFragment) activity.pagerAdapter.getFragment(i)).setSortMode(0);
                        }
                        break;
                    }
                }
                break;
            case 80:
                for (int i = 0; i < activity.pagerAdapter.getCount(); i ++) {
                    if (activity.pagerAdapter.getFragment(i) instanceof SytariaListFragment) {
                        activity.viewPager.setCurrentItem(i);
                        if (((SytariaListFragment) activity.pagerAdapter.getFragment(i)).isShown) {
                            ((SytariaListFragment) activity.pagerAdapter.getFragment(i)).setSortMode(1);
                        }
                        break;
                    }
                }
                break;
            case 82:
                for (int i = 0; i < activity.pagerAdapter.getCount(); i ++) {
                    // The messages page selects its first inner page when it is already shown.
                    if (activity.pagerAdapter.getFragment(i) instanceof MessageContainerFragment) {
                        activity.viewPager.setCurrentItem(i);
                        if (((MessageContainerFragment) activity.pagerAdapter.getFragment(i)).isShown) {
                            ((MessageContainerFragment) activity.pagerAdapter.getFragment(i)).onPageSelected(0);
                        }
                        break;
                    }
                }
                break;
            case 83:
                // The gallery opens only when the forum info is present.
                if (forumStatus != null && forumStatus.melvodexForum != null) {
                    FeedGalleryActivity.start(activity, forumStatus.melvodexForum);
                }
                break;
            default:
                break;
        }
    }
}
