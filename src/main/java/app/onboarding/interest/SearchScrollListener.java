/*
 * Hides the soft keyboard from the search input whenever the result list leaves the idle scroll
 * state. Both dragging and settling trigger it, so it can run more than once per gesture.
 */
package app.onboarding.interest;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import app.util.ForumUtils;

public class SearchScrollListener extends RecyclerView.OnScrollListener {
    public final ObForumSearchActivity activity;

    public SearchScrollListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is the idle state; hide the keyboard once the list moves
        if (newState != 0) {
            ForumUtils.hideKeyboardFromView(activity, activity.searchInput);
        }
    }
}
