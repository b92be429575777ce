/*
 * Handles Next on the forum search screen. Each selected forum is stamped with the current time as
 * its last visit and list order, its visit count goes up by one, and it is saved. The selected ids
 * are then stored as the followed list. It then opens the feed when the screen was started for the
 * feed, and otherwise opens the interest screen and logs the click and the number of selected
 * forums.
 */
package app.onboarding.interest;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import app.endless.AdHelper;
import app.feed.helper.FeedHelper;
import app.signin.FeedNavigator;
import app.util.ForumManager;
import app.util.ForumUtils;

public class NextClickListener implements View.OnClickListener {
    public final ObForumSearchActivity activity;

    public NextClickListener(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With no selection nothing is saved, but navigation still happens.
        if (!ForumUtils.isCollectionEmpty(activity.selectedForums)) {
            ForumManager forumManager = ForumManager.InstanceHolder.INSTANCE;
            for (MelvodexForum melvoDexForum : activity.selectedForums) {
                melvoDexForum.setLastVisitTimestamp(System.currentTimeMillis());
                melvoDexForum.setVisitCounts(melvoDexForum.getVisitCounts() + 1);
                melvoDexForum.setListOrder(System.currentTimeMillis());
                forumManager.saveForum(melvoDexForum);
            }
            String followedFidList = AdHelper.joinForumIds(activity.selectedForums);
            FeedHelper.saveFollowedFidList(followedFidList);
        }
        if ("type_for_feed".equals(activity.fromType)) {
            FeedNavigator.openFeed(activity);
        } else {
            ObInterestActivity.openInterestActivity(activity);
            MelvodexTracker.getInstance().trackEventField("ob_search_click", "Type", "Next");
            MelvodexTracker.getInstance().trackEventField("ob_search_next", "Num", activity.selectedForums.size());
        }
    }
}
