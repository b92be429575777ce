/*
 * Pages a notification list forward as the user scrolls. Each downward scroll checks whether the
 * last adapter row is on screen, and if it is, sets the fragment's loading flag and fetches from
 * lastFeedId. The fragment must clear that flag once the page arrives, or no later page is
 * requested.
 */
package app.notification.tab;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;

/** Loads the next page of a notification tab when its last row comes into view. */
public class NotificationScrollListener extends RecyclerView.OnScrollListener {
    public final NotificationTabFragment2 fragment;
    public final CustomizeLinearLayoutManager layoutManager;

    public NotificationScrollListener(NotificationTabFragment2 fragment, CustomizeLinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward or still scrolls (dy of zero or less), a fetch already running, a list known to
        // be complete and an empty feed id all stop here.
        if (dy <= 0 || fragment.loading || fragment.noMoreData || "".equals(fragment.lastFeedId)) {
            return;
        }
        // With 20 rows, count minus one is 19, so the fetch starts once row 19 is visible.
        if (layoutManager.findLastVisibleItemPosition() >= fragment.adapter.getItemCount() - 1) {
            // The flag is set before the fetch so that the many scroll callbacks that follow
            // return early.
            fragment.loading = true;
            fragment.fetchNotifications(fragment.lastFeedId);
        }
    }
}
