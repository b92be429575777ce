/*
 * Scroll listener that hides the soft keyboard on the presenter's activity while the list scrolls.
 */
package app.search;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ForumUtils;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final UserListFragment presenter;

    public LoadMoreScrollListener(UserListFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only a positive dy, meaning scrolling toward later items, hides it; upward or purely
        // horizontal scrolls leave the keyboard alone.
        if (dy > 0) {
            ForumUtils.hideKeyboardFromActivity(presenter.activity);
        }
    }
}
