/*
 * Forwards each swipe-to-refresh pull to the fragment as refresh(true).
 */
package app.forum.home;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SubscribeTopicListFragment fragment;

    public RefreshListener(SubscribeTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refresh(true);
    }
}
