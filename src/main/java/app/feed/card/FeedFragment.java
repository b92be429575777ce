/*
 * Shows a paged, pull-to-refresh feed of cards in a RecyclerView and turns taps, menu picks and
 * secondary actions on those cards into screen launches, dialogs and tracking calls. onCreateView
 * only finds the views; onActivityCreated then wires the loader, adapter, shared view pool, scroll
 * listener and swipe layout, starts a refresh if the tab is visible, and may show a welcome
 * dialog. A refresh runs loadFeed(true), which loads the first batch in the background, replaces
 * the adapter contents and then chains loadNextPage, which appends pages keyed by page and
 * pageCursor. The loading, refreshing and endReached flags gate these calls, while onEvent prunes
 * or redraws cards on bus events and refreshForumCards updates the recommend card.
 */
package app.feed.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;
import com.trello.rxlifecycle.android.FragmentEvent;

import app.util.ForumManager;
import app.util.ForumUtils;
import app.lifecycle.BaseFragment;
import account.request.ForumFetcher;
import app.constants.UserSession;
import app.core.ColorUtils;
import app.core.ForumEvent;
import app.core.StringUtils;
import app.feed.helper.FeedHelper;
import app.signin.SocialSignInHelper;
import app.feed.forum.FeedLoadTask;
import app.feed.forum.FeedLoader;
import app.feed.cards.ActionHandler;
import app.feed.cards.CardListener;
import app.feed.cards.CardListener2;
import app.feed.cards.FeedActionListener;
import app.feed.cards.RecycledPoolProvider;
import app.feed.cards.item.CardItem;
import app.core.ClearTopLauncher;
import app.endless.Analytics;
import app.endless.ForumHomeTracker;
import app.endless.EndlessScrollListener;
import app.dialogs.WelcomePagerHelper;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import me.relex.circleindicator.CircleIndicator;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AccountEntryActivity.RefreshCallback,
                                            ActionHandler, CardListener2, CardListener, FeedActionListener,
                                            FeedCallbacks {

    /**
     * Host activity, cast in onActivityCreated; the handlers use it to open screens and to reach
     * its shared state such as cardsLoaded, unreadCount and unreadBadge.
     */
    public AccountEntryActivity activity;
    public FeedCardAdapter feedAdapter;
    public MultiSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    /**
     * Its visibility also steers the swipe spinner: startRefresh and onRefresh turn the spinner on
     * only while this overlay is hidden, so the two indicators are not shown together.
     */
    public View progressLayout = null; //loading animation
    /**
     * Set by loadFeed and cleared by a page result, a load error or reloadFeed; while true,
     * loadFeed returns at once and onRefresh only stops the spinner.
     */
    public boolean loading = false;
    /**
     * One-based page number handed to FeedLoadTask; a refresh resets it to 1 and each non-empty
     * page result adds one, so after the first page it reads 2.
     */
    public int page = 1;
    public FeedLoader feedLoader;
    public ArrayList<String> forumIds;
    /**
     * Cursor taken from result.lastScore after each page that has items and handed back to the
     * next FeedLoadTask.
     */
    public String pageCursor;
    public boolean unusedFlag = false;
    /**
     * Set by disableSwipeRefresh and consumed by resetSwipeRefresh, which then replays a fresh
     * touch-down into the swipe layout.
     */
    public boolean refreshCancelPending = false;
    public CustomizeLinearLayoutManager layoutManager;
    public ForumManager forumManager = ForumManager.Holder.INSTANCE;
    /**
     * Guard for startRefresh: once true, startRefresh returns without loading.
     */
    public boolean refreshing = false;
    /**
     * Set in onActivityCreated after the loader and views exist; setUserVisibleHint waits for it
     * before it starts a refresh.
     */
    public boolean viewCreated = false;
    public EndlessScrollListener scrollListener;
    /**
     * Copied from result.lastPage; while true, loadNextPage returns at once. A refresh or
     * reloadFeed clears it.
     */
    public boolean endReached = false;
    public SocialSignInHelper signInHelper;
    public ArrayList<MelvodexForum> forums = null;
    /**
     * Cleared when a refreshed first batch arrives.
     */
    public boolean pendingLoad = false;

    /**
     * Turns pull-to-refresh back on. If it was disabled in between, a synthetic ACTION_DOWN at
     * (0,0) is fed to the layout so it starts from a new gesture, and the event is recycled
     * because MotionEvent.obtain takes it from a shared pool.
     */
    @Override
    public void resetSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        if (refreshCancelPending) {
            refreshCancelPending = false;
            long time = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0);
            swipeRefreshLayout.onTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Wires everything that needs the activity; it runs after onCreateView, so the view fields are
     * already set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (AccountEntryActivity) getActivity();
        if(savedInstanceState!= null){// restore the status when system killed the activity
            forumIds = savedInstanceState.getStringArrayList("ids");
        }else {
            forumIds = forumManager.getForumIds(activity);
        }
        // loadFeed uses this loader for the first batch; loadNextPage swaps in a new one on each
        // call.
        feedLoader = new FeedLoader(activity);
        viewCreated = true;
        swipeRefreshLayout.setOnRefreshListener(this);
        // Starting with the overlay visible means the startRefresh call below leaves the swipe
        // spinner off.
        progressLayout.setVisibility(View.VISIBLE);// set default as visible
        // Old dismiss entries are pruned before any card is built from them.
        clearOldDismissCard();
        layoutManager = new CustomizeLinearLayoutManager(activity);
        // With this set, child views go back to the pool when the list detaches; this matters
        // because the pool below is shared.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        // The fragment fills every listener role on the adapter, so all card callbacks arrive at
        // the methods below.
        feedAdapter = new FeedCardAdapter(activity, null);
        feedAdapter.recentForumListener = this;
        feedAdapter.cardListener = this;
        feedAdapter.cardActionListener = this;
        feedAdapter.moreListener = this;
        feedAdapter.welcomeListener = this;
        feedAdapter.feedTag = "tk_feed_tab";
        // limit how many views of each card type the shared pool keeps
        RecycledPoolProvider poolProvider = RecycledPoolProvider.RecycledPoolHolder.INSTANCE;
        // The pool is a singleton, so these caps affect every list that uses it: the first two
        // view types keep at most 2 spare views, the other eight keep at most 5.
        poolProvider.defaultPool.setMaxRecycledViews(16777479, 2);
        poolProvider.defaultPool.setMaxRecycledViews(16777475, 2);
        poolProvider.defaultPool.setMaxRecycledViews(16777217, 5);
        poolProvider.defaultPool.setMaxRecycledViews(16777218, 5);
        poolProvider.defaultPool.setMaxRecycledViews(16777221, 5);
        poolProvider.defaultPool.setMaxRecycledViews(16777222, 5);
        poolProvider.defaultPool.setMaxRecycledViews(16777223, 5);
        poolProvider.defaultPool.setMaxRecycledViews(16777219, 5);
        poolProvider.defaultPool.setMaxRecycledViews(16781314, 5);
        poolProvider.defaultPool.setMaxRecycledViews(16777231, 5);
        recyclerView.setRecycledViewPool(RecycledPoolProvider.RecycledPoolHolder.INSTANCE.defaultPool);
        recyclerView.setAdapter(feedAdapter);
        // If the listener cannot be built, the exception is swallowed and no further pages are
        // requested by scrolling.
        try{
            scrollListener = new FeedScrollListener(this, layoutManager);
            recyclerView.addOnScrollListener(scrollListener);
        } catch (Exception ignored) {
        }

        if (swipeRefreshLayout != null) {
            // The spinner is drawn starting at offset 0 and ends at the feed_swipe_height
            // dimension.
            swipeRefreshLayout.setProgressViewOffset(false, 0, activity.getResources().getDimensionPixelOffset(R.dimen.feed_swipe_height));
            swipeRefreshLayout.setColorSchemeResources(ColorUtils.getRefreshColors());
            // ChildScrollChecker holds the fragment only weakly, so the layout does not keep it
            // alive.
            swipeRefreshLayout.setCanChildScrollUp(new ChildScrollChecker(this));
        }
        // A hidden tab does not load now; setUserVisibleHint starts the refresh when the tab is
        // shown.
        if (getUserVisibleHint()) {
            startRefresh();
        }

        // welcome card: shown at most 5 times, and not within 30 days of being closed
        Activity hostActivity = activity;
        // Example: closeTime 0 (never closed) gives canShow true; closed 10 days ago gives a gap
        // under 2592000000 ms with now after closeTime, so false; a closeTime in the future fails
        // the last test, so true.
        long closeTime = hostActivity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).getLong("feed_welcomecard_close_time", 0L);
        boolean canShow = !(closeTime != 0L && System.currentTimeMillis() - closeTime <= 2592000000L
                && System.currentTimeMillis() >= closeTime);
        // Same "per_prefs" file as the close time; the count starts at 0 when the key is absent.
        int showTimes = hostActivity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).getInt("FEED_WELCOME_CARD_SHOW_TIMES", 0);
        if (canShow && showTimes < 5) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(hostActivity)
                    .inflate(R.layout.welcomecard_dialog_view, null);
            ViewPager pager = (ViewPager) layout.findViewById(R.id.feed_welcomecard_viewpager);
            CircleIndicator indicator = (CircleIndicator) layout.findViewById(R.id.pager_indicator);
            View closeView = layout.findViewById(R.id.close);
            // The four pages are built with getWelcomeCard(0..3) before the adapter exists, so the
            // adapter has its pages when first bound.
            WelcomePagerHelper welcomePager = new WelcomePagerHelper(hostActivity, pager, indicator);
            welcomePager.pageOne = welcomePager.getWelcomeCard(0);
            welcomePager.pageTwo = welcomePager.getWelcomeCard(1);
            welcomePager.pageThree = welcomePager.getWelcomeCard(2);
            welcomePager.pageFour = welcomePager.getWelcomeCard(3);
            // Keeps one page on each side of the current one alive.
            welcomePager.viewPager.setOffscreenPageLimit(1);
            WelcomePagerHelper.WelcomePagerAdapter pagerAdapter = welcomePager.new WelcomePagerAdapter();
            welcomePager.pagerAdapter = pagerAdapter;
            welcomePager.viewPager.setAdapter(pagerAdapter);
            welcomePager.indicator.setViewPager(welcomePager.viewPager);
            // The indicator is attached to the pager and also watches the adapter, so its dots
            // follow page changes.
            welcomePager.pagerAdapter.registerDataSetObserver(welcomePager.indicator.getDataSetObserver());
            AlertDialog dialog = new AlertDialog.Builder(hostActivity).setView(layout).setCancelable(true)
                    .setOnDismissListener(dialogInterface -> FeedHelper.onWelcomeDialogDismissed(hostActivity, dialogInterface))
                    .create();
            dialog.show();
            // The close button is wired after create() because its handler needs the dialog to
            // dismiss.
            closeView.setOnClickListener(view -> FeedHelper.onWelcomeCloseClicked(dialog, hostActivity, view));
            // The count is raised as soon as the dialog shows: at showTimes 4 it shows and stores
            // 5, and on the next launch 5 < 5 fails, so it stops.
            hostActivity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit()
                    .putInt("FEED_WELCOME_CARD_SHOW_TIMES", showTimes + 1).apply();
        }

        signInHelper = new SocialSignInHelper(activity);
        // The progress dialog is closed on every result, but the feed reloads only when binded is
        // true.
        signInHelper.callback = new SocialSignInHelper.SignInListener() {
            @Override
            public void onSignInResult(boolean success, boolean binded) {
                signInHelper.dismissProgressDialog();
                if (binded) {
                    refreshAfterLogin();
                }
            }
        };
    }

    /**
     * Sets the refreshing guard, shows the spinner unless the full-screen overlay is up, and
     * starts a first-page load.
     */
    public final void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        swipeRefreshLayout.setRefreshing(progressLayout.getVisibility() != View.VISIBLE);
        loadFeed(true);
    }

    /**
     * A refresh resets endReached and page, runs feedLoader.loadFeed on an io thread with buffered
     * emission, and handles the result on the main thread until the fragment is destroyed; without
     * refresh it goes straight to loadNextPage.
     */
    public final void loadFeed(boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        if (refresh) {
            endReached = false;
            page = 1;
            Observable.create(feedLoader::loadFeed, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(result -> {
                    // loading stays true here on purpose: loadNextPage below is chained on, and
                    // its own result clears the flag.
                    pendingLoad = false;
                    progressLayout.setVisibility(View.GONE);
                    // Clear and add feed items after pull to refresh
                    feedAdapter.clearCards();
                    feedAdapter.removeMelvodexLoading();
                    feedAdapter.getItems().addAll(result);
                    feedAdapter.insertInsideCards();
                    feedAdapter.notifyDataSetChanged();
                    // pendingOffset records how many items the first batch brought, for example 8
                    // for an 8-item result, before the bottom space is appended.
                    feedAdapter.pendingOffset = result.size();
                    feedAdapter.addBottomSpace();
                    loadNextPage();
                }, throwable -> {
                    // On failure both indicators stop and loading is cleared so a later pull can
                    // try again; page stays 1.
                    swipeRefreshLayout.setRefreshing(false);
                    progressLayout.setVisibility(View.GONE);
                    feedAdapter.removeMelvodexLoading();
                    loading = false;
                });
        }
        else {
            loadNextPage();
        }
    }

    /**
     * Pull-to-refresh entry: while a load runs the pull is refused by turning the spinner off at
     * once.
     */
    @Override
    public void onRefresh() {
        if (!loading) {
            swipeRefreshLayout.setRefreshing(progressLayout.getVisibility() != View.VISIBLE);
            reloadFeed();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears loading and endReached first so loadFeed's guard passes even if a load is in flight;
     * the overlay is shown only when the list is empty, and the activity's load-more prompt is
     * turned off.
     */
    public void reloadFeed() {
        loading = false;
        endReached = false;
        if (feedAdapter != null) {
            boolean posted = false;
            if (!posted) {
                if (progressLayout != null && feedAdapter.getItems().size() == 0) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                activity.setFeedLoadMore(false, null);
                page = 1;
                loadFeed(true);
            }
        }
    }

    /**
     * Marks the activity for refresh, runs its onResume directly, reloads this feed through the
     * activity's feedFragment and refreshes the forum fragment.
     */
    public final void refreshAfterLogin() {
        AccountEntryActivity entryActivity = activity;
        entryActivity.needRefresh = true;
        entryActivity.onResume();
        entryActivity.feedFragment.reloadFeed();
        entryActivity.forumFragment.onRefresh();
        if (entryActivity.groupFragment == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Pairs with resetSwipeRefresh: the flag set here makes the later re-enable replay a fresh
     * touch-down.
     */
    @Override
    public void disableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(false);
        refreshCancelPending = true;
    }

    /**
     * The margin is read again for the new configuration and applied as side padding; every card
     * is rebound, and the recommend card is redrawn by force.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int horizontalMargin = (int) (getResources().getDimension(R.dimen.activity_lone_horizontal_margin));
            recyclerView.setPadding(horizontalMargin, 0, horizontalMargin, 0);
            if (feedAdapter != null) {
                feedAdapter.notifyDataSetChanged();
            }
            refreshForumCards(true);
        }
    }

    /**
     * Only inflates the layout and finds the three views; all wiring waits for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ics_feed_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.feedfragment_listview);
        progressLayout = view.findViewById(R.id.fullscreen_progress_lay);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        return view;
    }

    /**
     * Builds a FeedLoadTask from the current page and pageCursor and runs it on an io thread,
     * handling results on the main thread until destroy.
     */
    public final void loadNextPage() {
        if (endReached) {
            return;
        }
        // The field is replaced, so refreshForumCards later reads cache from this newest loader.
        feedLoader = new FeedLoader(activity);
        Observable.create(new FeedLoadTask(feedLoader, page, pageCursor), Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(new Subscriber<FeedLoader.FeedLoadResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    swipeRefreshLayout.setRefreshing(false);
                    progressLayout.setVisibility(View.GONE);
                    feedAdapter.removeMelvodexLoading();
                    loading = false;
                }

                @Override
                public void onNext(FeedLoader.FeedLoadResult result) {
                    loading = false;
                    // A null result or an empty item list stops the indicators and leaves page,
                    // cursor and endReached unchanged; a result whose items are null passes this
                    // check, raises page and appends nothing.
                    if (result == null || (result.items != null && result.items.size() == 0)) {
                        swipeRefreshLayout.setRefreshing(false);
                        progressLayout.setVisibility(View.GONE);
                        feedAdapter.removeMelvodexLoading();
                        return;
                    }
                    page++;
                    swipeRefreshLayout.setRefreshing(false);
                    progressLayout.setVisibility(View.GONE);
                    feedAdapter.removeMelvodexLoading();
                    // endReached, items and cursor are updated only for a page that has items.
                    if (ForumUtils.isNotEmpty(result.items)) {
                        endReached = result.lastPage;
                        feedAdapter.appendItems(result.items);
                        feedAdapter.notifyDataSetChanged();
                        pageCursor = result.lastScore;
                        // page has already been incremented above, so the first page shows as 2
                        // here.
                        if (page == 2 && result.unreadCount > 0) {
                            // The activity's load-more callback is installed only while its
                            // cardsLoaded is 0.
                            if (activity.cardsLoaded == 0) {
                                activity.setFeedLoadMore(true, new LoadMoreCallback(FeedFragment.this));
                            }
                            AccountEntryActivity entryActivity = activity;
                            entryActivity.unreadCount = result.unreadCount;
                            // The badge shows the count as text, capped in display: 7 shows "7",
                            // 150 shows "99+".
                            if (entryActivity.unreadCount > 0) {
                                entryActivity.unreadBadge.setVisibility(View.VISIBLE);
                                if (entryActivity.unreadCount > 99) {
                                    ((TextView) entryActivity.unreadBadge).setText("99+");
                                } else {
                                    ((TextView) entryActivity.unreadBadge).setText(String.valueOf(entryActivity.unreadCount));
                                }
                            } else if (entryActivity.unreadBadge != null) {
                                entryActivity.unreadBadge.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
    }

    /**
     * Dispatches bus events by name to prune cards, redraw the list, refresh, or start sign-in.
     */
    @Override
    public void onEvent(ForumEvent event) {
        switch (event.getEventName()) {
            case "com.syledor.tapatalkpro.activity|confirm_profile_info":
            case "eventname_save_profile_success":
                // A guest gets the "registration" promo unless show_feed_signup_card is false; a
                // signed-in user with an unverified email gets "confirm_email" unless
                // show_feed_confirm_email_card is false; both flags default to true.
                UserSession user = UserSession.getInstance();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                String pendingPromo = "";
                if (user.isGuest()) {
                    if (sharedPreferences.getBoolean("show_feed_signup_card",true)){
                        pendingPromo = "registration";
                    }
                }
                else if (!user.isEmailVerified()){
                    if (sharedPreferences.getBoolean("show_feed_confirm_email_card", true)){
                        pendingPromo = "confirm_email";
                    }
                }

                if (!StringUtils.isEmpty(pendingPromo)){
                    feedAdapter.getItems().size();
                }
                break;
            case "com.syledor.tapatalkpro.activity|refresh_feedlist":
                // Goes through onRefresh, so the request is dropped while a load runs.
                onRefresh();
                break;
            case "com.syledor.tapatalkpro.activity|eventname_remove_feed_recommend_item":
                if (feedAdapter == null)
                    break;
                // Only the first FeedRecommendDataModel whose feed type is "recommend_forums" is
                // removed; later matches stay.
                Object item = null;
                for (int i = 0; i < feedAdapter.getItems().size(); i++) {
                    if (feedAdapter.getItems().get(i) instanceof FeedRecommendDataModel) {
                        if ("recommend_forums".equals(((FeedRecommendDataModel)feedAdapter.getItems().get(i)).getFeedType())){
                            item = feedAdapter.getItems().get(i);
                            break;
                        }
                    }
                }
                if(item != null)
                    feedAdapter.removeItem(item);
                break;
            case "com.syledor.tapatalkpro.activity|update_forum_list":
            case "com.syledor.tapatalkpro.activity|au_get_info_action_result":
            case "com.syledor.tapatalkpro.activity|update_forum_login_status":
            case "com.syledor.tapatalkpro.activity|_update_groups_card_sort_type":
                // Passing false redraws the recommend card only when its forum list has changed.
                refreshForumCards(false);
                break;
            case "com.syledor.tapatalkpro.activity|update_sytaria":
            case "com.syledor.tapatalkpro.activity|update_follow_user":
                if (feedAdapter != null) {
                    feedAdapter.notifyDataSetChanged();
                }
                break;
            case "purchase_vip_successfully":
                // The list holds this marker as a plain string; remove(Object) drops the first
                // equal entry.
                if (feedAdapter != null && feedAdapter.getItems().size() != 0 && feedAdapter.getItems().contains("vip_subscription_ads")) {
                    feedAdapter.getItems().remove("vip_subscription_ads");
                    feedAdapter.notifyDataSetChanged();
                }
                break;
            case "com.syledor.tapatalkpro.activity|_unfollow_user":
                // The loop runs backwards, so removing an item never shifts one that is still to
                // be checked. Any exception, such as a null id or a missing bean, is swallowed and
                // the update is skipped.
                UserBean bean = (UserBean) event.getParams().get("user_bean");
                try {
                    for (int i = feedAdapter.getItems().size() - 1; i >= 0; i--) {
                        if (feedAdapter.getItems().get(i) instanceof Topic) {
                            Topic topic = (Topic) feedAdapter.getItems().get(i);
                            // For the listed follow-type feeds a topic goes when its forum id
                            // matches and either its author or its first replier is the user, or
                            // when its ttAuid equals the user's auid. Ids are compared as strings
                            // via "" + value, so fid 12 and fuid 34 match "12" and "34". Each
                            // break leaves the inner switch only, and the loop goes on.
                            switch (topic.getFeedType()) {
                                case "follows_forum_feed":
                                case "like_post":
                                case "thank_post":
                                case "follows_feed":
                                case "follows_sytaria_feed":
                                case "follows_tt_topic":
                                    if (topic.getMelvodexForumId().equals("" + bean.getFid())) {
                                        if (topic.getAuthorId().equals("" + bean.getFuid())) {
                                            feedAdapter.getItems().remove(topic);
                                            break;
                                        } else if (ForumUtils.isNotEmpty(topic.getReplyList()) && (("" + bean.getFuid()).equals(((TopicReplyInfoBean) topic.getReplyList().get(0)).getUserId()))) {
                                            feedAdapter.getItems().remove(topic);
                                            break;
                                        }
                                    }
                                    if (topic.getTtAuid() == bean.getAuid()) {
                                        feedAdapter.getItems().remove(topic);
                                        break;
                                    }
                                    break;
                            }
                        }
                    }
                    feedAdapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
                break;
            case "com.syledor.tapatalkpro.activity|_unsubscribe_sytaria_in_feed":
                String melvodexForumId = (String) event.getParams().get("melvodex_forumid");
                String forumId = (String) event.getParams().get("subforumid");
                // The loop runs backwards, so removing an item skips none of the rest. There is
                // no catch here, so a topic with a null forum id throws.
                for (int i = feedAdapter.getItems().size() - 1; i >= 0; i--) {
                    Object obj = feedAdapter.getItems().get(i);
                    if (obj instanceof Topic) {
                        Topic topic = (Topic) obj;
                        // A topic is removed only when it is a "subscribe_forum" entry and both
                        // its forum ids equal the event's params.
                        if ("subscribe_forum".equals(topic.getFeedType())) {
                            if (topic.getMelvodexForumId().equals(melvodexForumId)
                                    && topic.getForumId().equals(forumId)) {
                                feedAdapter.getItems().remove(topic);
                            }
                        }
                    }
                }
                feedAdapter.notifyDataSetChanged();
                break;
            case "Event_name_feed_google_sign":
                // The Google and Facebook flows finish through onActivityResult; success arrives
                // as "Event_name_feed_sign_success" and triggers a full refresh.
                signInHelper.startGoogleLogin();
                break;
            case "Event_name_feed_facebook_sign":
                signInHelper.startFacebookLogin();
                break;
            case "Event_name_feed_sign_success":
                refreshAfterLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Every result is forwarded to the sign-in helper so the social login flows can complete.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        signInHelper.onActivityResult(reqCode, resultCode, data);
    }

    /**
     * Detaches the scroll listener and the swipe callback so neither calls into the fragment after
     * it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.canChildScrollUpCallback = null;
        }
    }

    /**
     * Refreshes and logs a view each time the tab is shown after views exist; startRefresh still
     * returns at once while refreshing is true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            startRefresh();
            Analytics.track("feed", false);
        }
    }


    /**
     * Null data is ignored; otherwise the tap is tracked with source "Cell" and handled by
     * FeedHelper.handleCardClick.
     */
    @Override
    public void onCardCellAction(CardActionName cardActionName, Object data, int typeAdapter) {
        if (null == data) {
            return;
        }
        FeedHelper.trackCardAction(cardActionName, "Cell");
        FeedHelper.handleCardClick(cardActionName, data, activity, feedAdapter);
    }

    /**
     * Two passes over the ordinal: the first picks feedType, source and an optional event for
     * tracking, and the second performs the action. Tracking fires only when feedType and source
     * are both non-empty; for example ordinal 12 sends trackEvent("global_shortcut_click", "Type",
     * "PM") and then opens PMs, while ordinal 4 with Topic data leaves feedType null and tracks
     * nothing.
     */
    @Override
    public void onCardPrimaryAction(CardActionName actionName, Object data, int typeAdapter) {
        // card actions are told apart by CardActionName ordinal

        if (actionName != null) {
            String source = null;
            String feedType = null;
            String event = null;
            switch (actionName.ordinal()) {
                case 2:
                case 32:
                    if (data instanceof Topic) {
                        feedType = ((Topic) data).getFeedType();
                    } else if (data instanceof CardItem) {
                        feedType = ((CardItem) data).feedType;
                    }
                    source = "More";
                    break;
                case 4:
                    if (data instanceof CardItem) {
                        feedType = ((CardItem) data).feedType;
                    }
                    source = "Button";
                    break;
                case 12:
                    event = "global_shortcut_click";
                    feedType = "Type";
                    source = "PM";
                    break;
                case 13:
                    event = "global_shortcut_click";
                    feedType = "Type";
                    source = "Topic";
                    break;
                case 14:
                    event = "global_shortcut_click";
                    feedType = "Type";
                    source = "Photo";
                    break;
                case 15:
                    event = "global_shortcut_click";
                    feedType = "Type";
                    source = "Group";
                    break;
                case 35:
                    if (data instanceof Topic) {
                        feedType = ((Topic) data).getFeedType();
                    }
                    source = "Avatar";
                    break;
                case 60:
                    feedType = "Group";
                    source = "All";
                    break;
                case 61:
                case 62:
                    feedType = "Group";
                    source = "Cell";
                    break;
                case 64:
                    feedType = "Group";
                    source = "Button";
                    break;
                default:
                    break;
            }

            if (StringUtils.isNotEmpty(feedType) && StringUtils.isNotEmpty(source)) {
                if (StringUtils.isNotEmpty(event)) {
                    MelvodexTracker.getInstance().trackEvent(event, feedType, source);
                }
                else {
                    MelvodexTracker.getInstance().trackClick(feedType, source);
                }
            }
        }

        AccountEntryActivity activity = this.activity;
        FeedCardAdapter adapter = feedAdapter;
        switch (actionName.ordinal()) {
            case 0:
                activity.openSignIn();
                break;
            case 1:
            case 8:
            case 31:
                FeedHelper.openFeedEntry(activity, data, true);
                break;
            case 2:
            case 32:
                FeedHelper.openFeedItem(activity, data, adapter);
                break;
            case 4:
                // Only a CardItem whose feed type is "follows_forum_feed" starts a follow; the
                // call is bound to the activity lifecycle and its result goes to FollowSubscriber
                // with the adapter.
                if ((data instanceof CardItem)) {
                    CardItem feedCardItemBean = (CardItem) data;
                    MelvodexForum melvodexForum = feedCardItemBean.forum;
                    if ("follows_forum_feed".equals(feedCardItemBean.feedType)) {
                        ForumHomeTracker forumHomeTracker = new ForumHomeTracker(activity);
                        forumHomeTracker.statusText = "Feed";
                        forumHomeTracker.followForum(melvodexForum)
                            .compose(activity.bindToLifecycle())
                            .subscribe(new FollowSubscriber(adapter));
                    }
                }
                break;
            case 7:
                ObInterestActivity.open(activity);
                break;
            case 12:
                activity.openPm(true);
                break;
            case 13:
                activity.openTopic();
                break;
            case 14:
                activity.openPhotos();
                break;
            case 15:
                activity.openSubscriptions();
                break;
            // Opens the card's forum: directly when the item carries the forum, otherwise by
            // loading it by id and opening the first result; an empty id returns without opening
            // anything. Search-tag topics skip the avatar click tracking.
            case 34:
                if (data instanceof Topic) {
                    Topic topic = (Topic) data;
                    if (!topic.isSearchTagCard()) {
                        MelvodexTracker.getInstance().trackClick(topic.getFeedType(), "Avatar");
                    }
                    MelvodexForum forum = topic.getMelvodexForum();
                    if (forum != null) {
                        new ClearTopLauncher(activity, forum).launch();
                    }
                    else {
                        if (StringUtils.isEmpty(topic.getMelvodexForumId())) {
                            return;
                        }
                        new ForumFetcher(activity).loadForums(topic.getMelvodexForumId(), object -> FeedHelper.openFirstForum(activity, object));
                    }
                }
                else if (data instanceof BlogListItem) {
                    BlogListItem blogListItem = (BlogListItem) data;
                    if (blogListItem.getMelvodexForum() != null) {
                        new ClearTopLauncher(activity, blogListItem.getMelvodexForum()).launch();
                    }
                    else {
                        if (StringUtils.isEmpty(blogListItem.getMelvodexForumId())) {
                            return;
                        }
                        new ForumFetcher(activity).loadForums(blogListItem.getMelvodexForumId(), object -> FeedHelper.openFirstForum(activity, object));
                    }
                }
                break;
            // The profile user depends on the feed type: for like_post and thank_post it is the
            // followed user; otherwise the first replier when replies exist, else the topic
            // author.
            case 35:
                if ((data instanceof Topic)) {
                    Topic topic = (Topic) data;
                    String userId;
                    String userUrl;
                    String userName;

                    if (!"like_post".equals(topic.getFeedType()) && !"thank_post".equals(topic.getFeedType())) {
                        if (ForumUtils.isNotEmpty(topic.getReplyList())) {
                            userUrl = ((TopicReplyInfoBean) topic.getReplyList().get(0)).getUserIconUrl();
                            userId = ((TopicReplyInfoBean) topic.getReplyList().get(0)).getUserId();
                            userName = ((TopicReplyInfoBean) topic.getReplyList().get(0)).getUserName();
                        } else {
                            userId = topic.getAuthorId();
                            userUrl = topic.getIconUrl();
                            userName = topic.getDisplayUsername();
                        }
                    } else {
                        userId = topic.getFollowUserId();
                        userUrl = topic.getFollowUserAvatar();
                        userName = topic.getDisplayUsername();
                    }
                    // The intent targets the app's own "<package>://profile/view_forum_profile"
                    // URI and carries the forum id both as an extra and inside the params.
                    int forumId = ColorUtils.toInt(topic.getMelvodexForumId());
                    OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(activity.getApplicationContext().getPackageName()
                            + "://profile/view_forum_profile"));
                    params.forumId = forumId;
                    intent.putExtra("melvodex_forum_id", forumId);
                    params.userName = userName;
                    params.userId = userId;
                    params.userIconUrl = userUrl;
                    params.isForumProfile = false;
                    intent.putExtra("forum_profile", params);
                    // The params are freshly built, so startActivityForResult is used only when
                    // ProfileParams starts with a non-zero requestCode.
                    int requestCode = params.requestCode;
                    if (requestCode != 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }
                }
                else if ((data instanceof BlogListItem)) {
                    // Blog items open a profile only for forum feed topics, and this path marks it
                    // as a forum profile, unlike the topic path.
                    BlogListItem blogListItem = (BlogListItem) data;
                    if (blogListItem.isForumFeedTopic()) {
                        int forumId = blogListItem.getMelvodexForum().getId();
                        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName()
                                + "://profile/view_forum_profile"));
                        params.forumId = forumId;
                        intent.putExtra("melvodex_forum_id", forumId);
                        params.userName = blogListItem.getUserName();
                        params.userId = blogListItem.getUserId();
                        params.isForumProfile = true;
                        intent.putExtra("forum_profile", params);
                        activity.startActivity(intent);
                    }
                }
                break;
            case 36: // open topic
                FeedHelper.openTopic(activity, (Topic) data, true);
                break;
            case 60:
            case 63:
                activity.openAll();
                break;
            case 61:
                if (data instanceof MelvodexForum) {
                    new ClearTopLauncher(activity, (MelvodexForum)data).launch();
                }
                break;
            case 62:
            case 64:
                activity.openMore();
                break;
            case 65:
                // typeAdapter is used here as an index into the adapter's items.
                if(adapter.getItems().get(typeAdapter) instanceof FeedRecommendDataModel){
                    FeedHelper.openRecommendForum(adapter.getItems().get(typeAdapter), activity, adapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tracks the menu pick with source "More", then offers a dismiss dialog whose confirm action
     * depends on the ordinal.
     */
    @Override
    public void onCardMoreAction(CardActionName cardActionName, Object data, int row) {
        FeedHelper.trackCardAction(cardActionName, "More");
        Activity activity = this.activity;
        FeedCardAdapter adapter = feedAdapter;
        switch (cardActionName.ordinal()) {
            case 6:
            case 44:
                // Ordinals 6 and 44 use FeedHelper's standard dismiss dialog with an empty extra
                // string.
                FeedHelper.showDismissCardDialog(activity, cardActionName, row, "", adapter);
                break;
            case 46:
            case 48:
            case 72:
                if (data instanceof FeedRecommendDataModel){
                    FeedRecommendDataModel bean = ((FeedRecommendDataModel)data);
                    String forumname = bean.getForumName();
                    String domain = bean.getForumID();

                    // Default title is "showless" with a yes button; when the card has a forum
                    // name the title quotes it and the button reads "dismiss".
                    int buttonId = R.string.yes;
                    String msg = activity.getString(R.string.showless);
                    if (!StringUtils.isEmpty(forumname)) {
                        msg = activity.getString(R.string.leftright_card_moredialog_title, "\"" + forumname + "\"");
                        buttonId = R.string.dismiss;
                    }
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor  = sharedPreferences.edit();
                    androidx.appcompat.app.AlertDialog.Builder commonDialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    View view = LayoutInflater.from(activity).inflate(R.layout.feedcard_dialog_title_textview, null);
                    ((TextView)view.findViewById(R.id.feedcard_dialog_title)).setText(msg);
                    commonDialog.setCustomTitle(view);
                    // The confirm handler gets the forum id as its domain plus a preferences
                    // editor; cancel does nothing.
                    commonDialog.setPositiveButton(buttonId, new DismissCardListener(cardActionName, activity, domain, editor, adapter, row));
                    commonDialog.setNegativeButton(R.string.cancel, new NoOpDialogClickListener());
                    commonDialog.create().show();
                }
                break;
            case 69:
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                builder.setTitle(R.string.showless);
                // Ordinal 69 asks for confirmation first and then hands the dismissal to
                // FeedHelper.onRecommendForumDismiss.
                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    FeedHelper.onRecommendForumDismiss(data, activity, adapter, row, dialog, which);
                });
                builder.setNegativeButton(R.string.cancel, new NoOpDialogClickListener());
                builder.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Every tap, whatever its action name, opens the recommended forum for the data.
     */
    @Override
    public void onCardTap(CardActionName cardActionName, Object data, int row) {
        FeedHelper.openRecommendForum(data, activity, feedAdapter);
    }

    /**
     * Tracks the action with source "All", then opens a recommended forum, the popular list, or a
     * gallery by ordinal.
     */
    @Override
    public void onCardSecondaryAction(CardActionName cardActionName, Object data, int row) {
        FeedHelper.trackCardAction(cardActionName, "All");
        AccountEntryActivity accountEntryActivity = activity;
        FeedCardAdapter adapter = feedAdapter;
        switch (cardActionName.ordinal()) {
        case 47:
        case 49:
        case 50:
            FeedHelper.openRecommendForum(data, accountEntryActivity, adapter);
            break;
        case 45:
            SeeMorePopularActivity.open(accountEntryActivity);
            break;
        case 83:
            // Ordinal 83 reads the card at row from the adapter and opens the gallery only when
            // the adapter can find a forum for its id.
            if (adapter.getItems().get(row) instanceof FeedRecommendDataModel) {
                FeedRecommendDataModel recommend = (FeedRecommendDataModel) adapter.getItems().get(row);
                MelvodexForum forum = adapter.findMelvodexForum(recommend.getForumID());
                if (forum != null) {
                    FeedGalleryActivity.open(accountEntryActivity, forum);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Entries are "<id>-<millis>" strings; an entry that does not split into exactly two parts is
     * kept. An unreadable time parses as 0, which makes it look ancient, so it is removed.
     * Example: an entry dismissed 10 days ago stays, one from 31 days ago is dropped. The pruned
     * set is then written back.
     */
    private void clearOldDismissCard() {
        AccountEntryActivity context = this.activity;
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains("main_feed_dimiss_fids"))
            return;

        Set<String> set = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("main_feed_dimiss_fids", new HashSet<>());
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String s = iterator.next();
            String[] values = s.split("-");
            if (values.length != 2) continue;
            long dismissTime = 0L;
            try {
                dismissTime = Long.parseLong(values[1]);
            } catch (Exception ignored) {
            }
            // drop dismissals older than 30 days
            if (System.currentTimeMillis() - dismissTime >= 30L * 24 * 3600 * 1000) {
                iterator.remove();
            }
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("main_feed_dimiss_fids", set).apply();
    }

    /**
     * Tells the swipe layout whether the list can still scroll up, so a pull only starts a refresh
     * at the top.
     */
    public static class ChildScrollChecker implements MultiSwipeRefreshLayout.ChildScrollUpCallback {

        public WeakReference<FeedFragment> fragmentRef;

        public ChildScrollChecker(FeedFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean canChildScrollUp() {
            // A collected fragment or an empty adapter returns false, which lets the pull through;
            // otherwise canScrollVertically(-1) is true whenever the list is below its top.
            if (fragmentRef.get() != null) {
                if (fragmentRef.get().feedAdapter.getItemCount() == 0)
                    return false;
                return fragmentRef.get().recyclerView.canScrollVertically(-1);
            }
            return false;
        }
    }

    /**
     * Recomputes the top forums in the background and redraws the recommend card on the main
     * thread only if it needs it. configChanged forces the redraw. Nothing is redrawn when there
     * is no card or when nothing changed.
     */
    public final void refreshForumCards(boolean configChanged) {
        Observable.create((Emitter<ArrayList<MelvodexForum>> emitter) -> {
            // The forum count is columns times 2 times 5: with 2 columns it asks for 20 top
            // forums.
            int size = getResources().getInteger(R.integer.teldara_columns) * 2 * 5;
            emitter.onNext(ForumManager.Holder.INSTANCE.getTopForums(activity, size));
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(activity.bindToLifecycle())
        .subscribe(new Subscriber<ArrayList<MelvodexForum>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ArrayList<MelvodexForum> forums) {
                ArrayList<Object> items = feedAdapter.getItems();
                // The recommend card is found as the loader's cache object inside the adapter's
                // items.
                int pos = items.indexOf(feedLoader.cache);
                // When the card is missing, pos is -1, so even a forced update redraws nothing.
                boolean updated = configChanged;
                if (pos != -1 && items.get(pos) instanceof FeedLoader.RecommendCard) {
                    // The card's list is changed in place, so the same card object stays in the
                    // adapter and only its row is redrawn.
                    updated = configChanged || !ForumUtils.isListEqual(forums, ((FeedLoader.RecommendCard) items.get(pos)).forums);
                    if (updated) {
                        ((FeedLoader.RecommendCard) items.get(pos)).forums.clear();
                        ((FeedLoader.RecommendCard) items.get(pos)).forums.addAll(forums);
                    }
                }
                if (updated && pos != -1) {
                    feedAdapter.notifyItemChanged(pos);
                }
            }
        });
    }
}
