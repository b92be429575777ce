/*
 * Calls the fragment's resetAndReload on pull-to-refresh, but not while isLoading is set, so a
 * refresh does not start during a running request.
 */
package app.blog.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final BlogListFragment host;

    public RefreshListener(BlogListFragment blogListFragment) {
        host = blogListFragment;
    }

    @Override
    public void onRefresh() {
        if (!host.isLoading)
            host.resetAndReload();
    }
}
