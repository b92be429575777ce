/*
 * Triggers the next page load in SubscribeTopicListFragment once the list is scrolled to its last
 * item. It uses the fragment's loadingMore and endReached flags so that only one load runs at a
 * time and none starts after the end.
 */
package app.forum.home;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NotifyScrollListener extends RecyclerView.OnScrollListener {
    public final SubscribeTopicListFragment fragment;

    public NotifyScrollListener(SubscribeTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition();
        // Adds the number of laid-out children to the first visible position. Example: first
        // visible 10 with 8 children gives 18, and an item count of 18 counts as the bottom.
        int childCount = fragment.layoutManager.getChildCount() + firstVisiblePosition;
        int itemCount = fragment.layoutManager.getItemCount();
        boolean reachedBottom = childCount != 0 && childCount >= itemCount;

        if (reachedBottom && !fragment.loadingMore && !fragment.endReached) {
            // The flag is set before loadTopics so further scroll events cannot start a second
            // load.
            fragment.loadingMore = true;
            fragment.loadTopics();
        }
    }
}
