/*
 * Handles a tap on a suggestion. It hides the keyboard and adopts the tapped text as the query,
 * refreshing results only if the text differs. It then puts the text into the input with the
 * cursor at the end and removes the non-loading placeholder rows.
 */
package app.onboarding.interest;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import app.endless.ItemClickListener;
import app.util.ForumUtils;

public class SuggestionClickListener implements ItemClickListener {
    public final ObForumSearchActivity activity;

    public SuggestionClickListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        ForumUtils.hideKeyboardFromView(activity, activity.searchInput);
        // Set before setText below, so that SearchQuerySubscriber skips one request if this text
        // change reaches it.
        activity.skipNextSearch = true;
        if (!activity.searchQuery.equals(activity.adapter.getItems().get(position))) {
            activity.searchQuery = (String) activity.adapter.getItems().get(position);
            activity.refreshResults();
        }
        activity.searchInput.setText(activity.searchQuery);
        activity.searchInput.setSelection(activity.searchQuery.length());
        activity.adapter.removeNonLoadingPlaceholders();
    }
}
