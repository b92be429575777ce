/*
 * Pages the blog list as the user scrolls. On each scroll it checks whether the visible rows reach
 * the end of the adapter. If no load is running and more pages remain, it bumps the page, adds a
 * loading row and fetches the next page for the current category. The fragment's isLoading flag is
 * the guard between requests.
 */
package app.blog.ui;

import androidx.recyclerview.widget.RecyclerView;

public class FeedScrollListener extends RecyclerView.OnScrollListener {

    public final BlogListFragment host;

    public FeedScrollListener(BlogListFragment blogListFragment) {
        this.host = blogListFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int lastVisibleItem = host.layoutManager.findFirstVisibleItemPosition();
        int visiblePageCount = host.layoutManager.getChildCount();
        int totalItemCount = host.layoutManager.getItemCount();

        // 判断是否滚动到底部
        boolean scrolledToBottom = (lastVisibleItem + visiblePageCount) != 0 && (lastVisibleItem + visiblePageCount) >= totalItemCount;

        // 第一页显示loading，就不展示其它的了
        if (host.page == 1 && host.adapter != null && host.adapter.getItems().contains("full_screen_loading")) {
            return;
        }
        // 加载更多
        if (scrolledToBottom && !host.isLoading && host.canLoadMore) {
            // Setting the flag before fetching stops further scroll events from starting a second
            // request.
            host.isLoading = true;
            host.page++;
            host.adapter.addMelvodexLoading();
            host.fetchPage(host.categoryId);
        }

    }
}
