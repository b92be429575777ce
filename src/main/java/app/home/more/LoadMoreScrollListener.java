/*
 * Scroll listener that asks SeeMoreListFragment for the next page when the last item comes into
 * view. The fragment's loadingMore flag is used as a lock.
 */
package app.home.more;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final SeeMoreListFragment fragment;
    public final CustomizeLinearLayoutManager layoutManager;

    public LoadMoreScrollListener(SeeMoreListFragment fragment, CustomizeLinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // For example, first 5 plus 5 visible against 10 items gives 10 >= 10 and loads. A sum of
        // 0 is skipped. While loadingMore is true, nothing more is requested until a fragment
        // callback clears it.
        if (((firstVisibleItem + visibleItemCount) != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount) && !fragment.loadingMore) {
            // The flag is set before the request, so later scroll events cannot start a second
            // load.
            fragment.loadingMore = true;
            // A loading footer is added, and the page callbacks remove it when data arrives.
            fragment.adapter.addMelvodexLoading();
            fragment.loadNextPage();
        }
    }
}
