/*
 * Builds on the shared forum task with the activity and forum status it is given, and ends in an
 * empty onResult, so any reply that reaches it changes nothing.
 */
package app.moderation;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.feed.query.BaseForumTask;

/**
 * Fire-and-forget post reaction call (like_post, unlike_post, thank_post) sent through engine;
 * the screen has already been updated, so the answer is not used.
 */
public class PostLikeAction extends BaseForumTask {

    public boolean showProgress = true;

    public PostLikeAction(Activity activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }

    @Override
    public void onResult(EngineResponse response) {
    }
}
