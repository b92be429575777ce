/*
 * Handles the back button on the forum search screen. It logs a back click to the tracker, hides
 * the soft keyboard from the search input, and then finishes the activity.
 */
package app.onboarding.interest;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.util.ForumUtils;

public class BackClickListener implements View.OnClickListener {
    public final ObForumSearchActivity activity;

    public BackClickListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MelvodexTracker.getInstance().trackEventField("ob_search_click", "Type", "Back");
        ForumUtils.hideKeyboardFromView(activity, activity.searchInput);
        activity.finish();
    }
}
