/*
 * Applies the result of forum initiation to the sliding menu activity. It updates the unread
 * notification badge and copies the welcome message and the ownership, adult and rLink flags onto
 * the forum. It then saves that forum, rebuilds the options menu and reports the welcome message
 * to analytics.
 */
package app.sidemenu;

import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import app.util.ForumManager;
import app.feed.query.ForumInitiateManager;
import app.endless.Analytics;

public class ForumInitiateCallback implements ForumInitiateManager.ForumListener {
    public final SlidingMenuActivity activity;

    public ForumInitiateCallback(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumInitiated(ForumInitiateData result) {
        // The badge is only touched when the count is positive, so a zero count leaves the view as
        // it was.
        if (result.getUnreadNotificationCount() > 0) {
            int unreadNotificationCount = result.getUnreadNotificationCount();
            TextView unreadCountView = activity.unreadCountView;
            // If the activity has no badge view, the badge update is skipped and the forum
            // settings below are still applied.
            if (unreadCountView != null) {
                if (unreadNotificationCount == 0) {
                    unreadCountView.setVisibility(View.GONE);
                } else {
                    unreadCountView.setVisibility(View.VISIBLE);
                }
                // Counts above 99 are capped for display: 150 shows as "99+", while 42 shows as
                // "42".
                activity.unreadCountView.setText(unreadNotificationCount > 99 ? "99+" : "" + unreadNotificationCount);
            }
        }

        SlidingMenuActivity.getSettings(activity).setTtInvite(result.isTtInvite());
        SlidingMenuActivity.getForumStatus(activity).melvodexForum.setWelcomeMessage(result.getWelcomeMessage());
        activity.forumStatus.melvodexForum.setEnableWelcomeMessage(result.isEnableWelcomeMessage());
        activity.forumStatus.melvodexForum.setOwner(result.isOwner());
        activity.forumStatus.melvodexForum.setAdultForum(result.isAdultForum());
        activity.forumStatus.melvodexForum.setEnableRLink(result.isRLinkEnabled());

        // Saving happens after every flag has been set, so the stored forum includes all of them.
        ForumManager.Holder.INSTANCE.saveForum(activity.forumStatus.melvodexForum);
        // Asks the activity to recreate its options menu now that the forum state has changed.
        activity.invalidateOptionsMenu();

        Analytics.postWelcomeMessage(activity.forumStatus.getId(), result.getWelcomeMessage());
    }
}
