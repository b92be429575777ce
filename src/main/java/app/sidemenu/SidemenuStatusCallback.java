/*
 * Forum login callback that opens the given thread id through the feed helper, using the forum
 * status delivered with the result, unlike SidemenuForumSwitchCallback.
 */
package app.sidemenu;


import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;

import account.request.ForumLoginRequest;
import app.feed.helper.FeedHelper;

public class SidemenuStatusCallback implements ForumLoginRequest.Callback {
    public final SlidingMenuActivity activity;

    public SidemenuStatusCallback(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ForumStatus forumStatus, String threadId) {
        FeedHelper.openThreadById(activity, forumStatus, threadId);
    }
}
