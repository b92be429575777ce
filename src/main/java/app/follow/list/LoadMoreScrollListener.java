/*
 * Loads the next page when the user scrolls down to the end of the host's list.
 */
package app.follow.list;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final FollowListFragment host;

    public LoadMoreScrollListener(FollowListFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int firstVisibleItemPosition = host.layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = host.layoutManager.getChildCount();
        int totalItemCount = host.layoutManager.getItemCount();
        // For example, first visible 10, 5 children and 15 items gives 15 >= 15, which counts as
        // the bottom.
        boolean hitBottom = (firstVisibleItemPosition + visibleItemCount != 0) && (firstVisibleItemPosition + visibleItemCount >= totalItemCount);
        if (dy <= 0) {// only respond to scrolling down.
            return;
        }
        // Skips while a load is running or pending, or while the list is empty. page is
        // incremented before loadFollowList so that call fetches the next page, after a loading
        // row is appended.
        if (hitBottom && !host.loading && !host.pendingLoad && host.adapter.getItemCount() > 0) {
            host.page++;
            host.adapter.addMelvodexLoading();
            host.loadFollowList();
        }
    }
}
