/*
 * Gives focus to the search input and shows the soft keyboard for it; as a Runnable, it can be
 * posted to run later.
 */
package app.onboarding.interest;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import app.util.ForumUtils;

public class SearchFocusRunnable implements Runnable {
    public final ObForumSearchActivity activity;

    public SearchFocusRunnable(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.searchInput.requestFocus();
        ForumUtils.showKeyboardForView(activity, activity.searchInput);
    }
}
