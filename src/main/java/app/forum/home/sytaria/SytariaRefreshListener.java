/*
 * Swipe-to-refresh handler. It reloads the subforums, except that a logged-out user in view mode 1
 * gets a locked empty state and a cleared list.
 */
package app.forum.home.sytaria;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;

public class SytariaRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final SytariaFragment owner;

    public SytariaRefreshListener(SytariaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if (!owner.session.isLogin()&& owner.viewMode == 1) {
            owner.showEmptyState(R.string.no_permission_feature, R.drawable.empty_lock);
            owner.clearSubforums();
            // The spinner is stopped here because no reload runs in this branch to stop it.
            owner.refreshLayout.setRefreshing(false);
        } else {
            owner.reloadSubforums();
        }
    }

}
