/*
 * Tells the refresh layout whether the blog list can still scroll up. It reports false for an
 * empty adapter or a list already at its top, which lets the pull-to-refresh gesture start.
 */
package app.blog.ui;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

public class SwipeRefreshChildChecker implements MultiSwipeRefreshLayout.ChildScrollUpCallback {
    public final BlogFragment owner;

    public SwipeRefreshChildChecker(BlogFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean canChildScrollUp() {
        // A direction of -1 asks about scrolling toward the top of the list.
        return !owner.adapter.isEmpty() && androidx.core.view.ViewCompat.canScrollVertically(owner.listView,-1);
    }
}
