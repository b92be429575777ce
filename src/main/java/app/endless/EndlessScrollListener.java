/*
 * Counts pages for a RecyclerView with a linear layout and hands the next page number to the
 * subclass's loadMore. The page is raised when scrolling reaches the end of the list.
 */
package app.endless;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public int previousTotal;
    public int lastVisibleItem;
    public LinearLayoutManager layoutManager;
    /**
     * Starts at 1, so the first loadMore call receives 2.
     */
    public int currentPage = 1;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    // Requests the next page whenever the last item has been scrolled into view.
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // One past the last attached row. Example: first visible 8, 5 children and 13 items give
        // 13, which is not below 13, so the page is raised. This repeats on each scroll event
        // while the condition holds.
        lastVisibleItem = firstVisibleItem + layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        previousTotal = totalItemCount;

        if (lastVisibleItem != 0 && lastVisibleItem >= totalItemCount) {
            currentPage++;
            loadMore(currentPage);
        }
    }

    public abstract void loadMore(int page);
}
