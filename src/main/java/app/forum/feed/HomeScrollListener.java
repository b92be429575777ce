/*
 * Pages the forum home feed from RecyclerView scroll events, sharing its state with
 * ForumFeedFragment. Only downward scrolls while isLoadingBatch is false go further. VIP logging
 * runs only while hasPendingUpdate is false and sets that flag, so it happens once per time the
 * flag is false. When the last item is a placeholder, this listener sets isLoadingBatch and
 * advances pageNumber, and HomeLoadSubscriber clears isLoadingBatch when the page completes or
 * fails.
 */
package app.forum.feed;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.analytics.MelvodexTracker;
import com.trello.rxlifecycle.android.ActivityEvent;

import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.endless.Analytics;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

// Scroll listener for the home feed. When scrolling stops it saves the adapter's
// welcome data; on downward scrolls it logs VIP card views and loads the next page.
public class HomeScrollListener extends RecyclerView.OnScrollListener {

    public final ForumFeedFragment home;

    public HomeScrollListener(ForumFeedFragment home) {
        this.home = home;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && home.feedAdapter.welcomeInfo != null) {
            ColorUtils.saveState(home.activity, home.feedAdapter.welcomeInfo);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // dy > 0 means the user scrolled toward the end of the list; upward and purely horizontal
        // scrolls do nothing.
        if (dy <= 0) return;
        if (home.isLoadingBatch) return;

        // Log views of visible VIP cards unless they were already checked
        try {
            if (!home.hasPendingUpdate) {
                home.hasPendingUpdate = true;
                // Any exception here, such as getItem on an out-of-range position, is only logged,
                // so the paging check below still runs.
                int first = home.layoutManager.findFirstVisibleItemPosition();
                int last  = home.layoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    if ("item_vip_ads".equals(home.feedAdapter.getItem(i))) {
                        MelvodexTracker.getInstance().trackEvent("Forum Home: View VIP Card");
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.error(e);
        }

        boolean isLastItemPlaceholder = ForumFeedFragment.isLastItemPlaceholder(home);
        home.canLoadMore = isLastItemPlaceholder;

        // While refreshing, a visible placeholder loads the next batch at once, skipping the
        // reachedEnd and login checks below.
        if (home.isRefreshing && home.canLoadMore) {
            if (!home.isLoadingBatch) home.loadNextBatch();
            return;
        }

        if (!home.canLoadMore || home.reachedEnd) return;

        // True when logged out, unless guest access is allowed and lite mode is on; in that case
        // paging waits.
        boolean needsLoginReload = !home.forumStatus.isLogin()
                && (!home.forumStatus.isGuestOkay() || !home.forumStatus.isLiteMode());

        if (!home.isLoadingBatch && !home.isRefreshing && !home.pendingRefresh
                && !needsLoginReload && !home.reachedEnd) {
            Analytics.fetchForumStatus("forum_home_pagination", home.forumStatus, true);
            // Set before subscribing so later scroll events return at the top until
            // HomeLoadSubscriber resets it.
            home.isLoadingBatch = true;
            home.stopRefreshing();
            home.pageNumber++;
            home.feedAdapter.addMelvodexLoading();

            Observable feedObservable = home.forumStatus.isLiteMode()
                    ? home.loadTopicItems()
                    : home.loadFeedPage();

            // Bound to the activity so the stream stops at DESTROY. Results arrive on the main
            // thread because the subscriber changes the adapter.
            feedObservable
                    .compose(home.activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HomeLoadSubscriber(home));
        }
    }
}
