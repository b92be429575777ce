/*
 * Tells the swipe-refresh layout whether the fragment's list can still scroll up. An empty adapter
 * reports false, so a pull on an empty list can start a refresh.
 */
package app.blog.ui;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

import androidx.core.view.ViewCompat;

public class ChildScrollChecker implements MultiSwipeRefreshLayout.ChildScrollUpCallback {

    public final BlogListFragment host;

    public ChildScrollChecker(BlogListFragment blogListFragment) {
        host = blogListFragment;
    }

    @Override
    public boolean canChildScrollUp() {
        if (host.adapter.getItemCount() == 0) {
            return false;
        }
        // Direction -1 asks about scrolling toward the top.
        return ViewCompat.canScrollVertically(host.recyclerView,-1);
    }
}
