/*
 * Bridges a forum load to TopicActionTask: a loaded ForumStatus is passed to fetchUnreadThread,
 * and a failure, with its code and message, is dropped without any action.
 */
package app.endless;

import com.melvodex.base.forum.ForumStatus;

import app.core.ForumRequest;

public class ForumStatusCallback implements ForumRequest.ForumLoadCallback {
    public final TopicActionTask topicActions;

    public ForumStatusCallback(TopicActionTask topicActions) {
        this.topicActions = topicActions;
    }

    @Override
    public void onForumStatusLoaded(ForumStatus forumStatus) {
        topicActions.fetchUnreadThread(forumStatus);
    }

    @Override
    public void onLoadFailed(int summaryCode, String message) {
    }
}
