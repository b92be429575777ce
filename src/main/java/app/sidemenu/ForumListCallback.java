/*
 * Receives the fetched forum list and makes its first entry the activity's current forum. It then
 * sets up the toolbar, title, status bar colour and UI. A null or empty list finishes the activity
 * instead.
 */
package app.sidemenu;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.MelvodexForum;

import account.request.ForumFetcher;

import java.util.ArrayList;

public class ForumListCallback implements ForumFetcher.ForumFetchCallback {
    public final SlidingMenuActivity activity;

    public ForumListCallback(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> result) {
        // Only index 0 is used, and any further forums in the list are ignored.
        if (result != null && result.size() > 0) {
            activity.forum = result.get(0);
            SlidingMenuActivity.getCurrentForumStatus(activity).melvodexForum = activity.forum;
            // The action bar is looked up only if the activity does not already hold one.
            if (activity.actionBar == null)
                activity.actionBar = activity.getSupportActionBar();

            activity.initToolbar(activity.toolbarView);
            activity.actionBar.setTitle(activity.forum.getName());
            activity.applyStatusBarColor(activity, false);
            activity.refreshUi();
        } else {
            activity.finish();
        }
    }
}
