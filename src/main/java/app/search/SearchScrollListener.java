/*
 * Hides the soft keyboard of the search screen when the user starts dragging a result list or it
 * begins to settle. The keyboard is hidden through the search input of the fragment's search
 * activity.
 */
package app.search;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ForumUtils;

/**
 * Hides the keyboard of the search screen once a result list starts to move.
 */
public class SearchScrollListener extends RecyclerView.OnScrollListener {
    public final AbstractSearchFragment fragment;

    public SearchScrollListener(AbstractSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any state other than idle counts, so both dragging and settling hide the keyboard.
        // Without a search activity nothing happens.
        if (newState != RecyclerView.SCROLL_STATE_IDLE && fragment.searchActivity != null) {
            ForumUtils.hideKeyboardFromView(fragment.searchActivity, fragment.searchActivity.searchInput);
        }
    }
}
