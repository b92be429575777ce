/*
 * Endless-scroll listener for the feed fragment that requests the next page and records when the
 * VIP card comes into view. It reads and sets shared fragment state: endReached, unusedFlag,
 * loading and pendingLoad.
 */
package app.feed.card;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ErrorLogger;
import app.endless.EndlessScrollListener;

import com.melvodex.base.analytics.MelvodexTracker;

public class FeedScrollListener extends EndlessScrollListener {

    public final FeedFragment fragment;

    public FeedScrollListener(FeedFragment fragment, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void loadMore(int page) {
        // Any one of these flags blocks the request; otherwise the adapter's loading row is added
        // before loadFeed(false) runs.
        if (fragment.endReached || fragment.unusedFlag || fragment.loading)
            return;

        fragment.feedAdapter.addMelvodexLoading();
        fragment.loadFeed(false);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        try {
            // Once pendingLoad is set below, later scrolls skip this scan until other code clears
            // the flag.
            if (!fragment.pendingLoad && fragment.isVisible()) {
                int firstItem = fragment.layoutManager.findFirstVisibleItemPosition();
                int lastItem = fragment.layoutManager.findLastVisibleItemPosition();

                // The range is inclusive: with first 3 and last 6, positions 3, 4, 5 and 6 are
                // checked.
                for (int i = firstItem; i <= lastItem; i++) {
                    Object object = fragment.feedAdapter.getItem(i);
                    if ("item_vip_ads".equals(object)) {
                        fragment.pendingLoad = true;
                        MelvodexTracker.getInstance().trackEvent("Feed View VIP Card");
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so scrolling carries on.
            ErrorLogger.error(e);
        }

    }

}
