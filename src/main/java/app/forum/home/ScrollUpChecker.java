/*
 * Tells the multi-swipe refresh layout whether the fragment's list can still scroll up, so a pull
 * starts a refresh only at the top.
 */
package app.forum.home;

import androidx.core.view.ViewCompat;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;

public class ScrollUpChecker implements MultiSwipeRefreshLayout.ChildScrollUpCallback {
    public final SubscribeTopicListFragment fragment;

    public ScrollUpChecker(SubscribeTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canChildScrollUp() {
        // An empty adapter reports false, which lets a pull refresh an empty list.
        if (fragment.adapter.getItemCount() == 0)
            return false;
        // Direction -1 asks whether the list can scroll toward its top.
        return ViewCompat.canScrollVertically(fragment.recyclerView, -1);
    }
}
