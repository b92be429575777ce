/*
 * Pages the ignored-discussions list. After each scroll it checks the activity's layout manager
 * and calls loadMore once the last item is visible, unless a load is running or all items are
 * loaded.
 */
package app.ui.settings.push;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

public class FeedIgnoreScrollListener extends RecyclerView.OnScrollListener {
    public final FeedIgnoreDiscussionActivity activity;

    public FeedIgnoreScrollListener(FeedIgnoreDiscussionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        super.onScrolled(recyclerView, dx, dy);

        int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
        // This is the position just past the last visible row. For example, first visible 10 with
        // 8 children gives 18, which counts as the end when there are 18 items.
        int visibleEnd = activity.layoutManager.getChildCount() + firstVisibleItem;
        int totalItemCount = activity.layoutManager.getItemCount();
        // The visibleEnd != 0 test keeps an empty list from counting as scrolled to the end.
        boolean lastItem = visibleEnd != 0 && visibleEnd >= totalItemCount;
        // The activity's loading and allLoaded flags stop a second request while one is running
        // and stop paging after the final page, so the activity must keep them current.
        if (lastItem && !activity.loading && !activity.allLoaded) {
            activity.loadMore();
        }
    }
}
