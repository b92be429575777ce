/*
 * Forum login callback that opens a thread by id through the feed helper for the sliding menu
 * activity it holds. It differs from SidemenuStatusCallback only in where the forum status comes
 * from.
 */
package app.sidemenu;


import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;

import account.request.ForumLoginRequest;
import app.feed.helper.FeedHelper;

public class SidemenuForumSwitchCallback implements ForumLoginRequest.Callback {
    public final SlidingMenuActivity activity;

    public SidemenuForumSwitchCallback(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ForumStatus forumStatus, String threadId) {
        // Ignores the forumStatus passed in and uses the activity's current one instead.
        FeedHelper.openThreadById(activity, SlidingMenuActivity.getForumStatus(activity), threadId);
    }
}
