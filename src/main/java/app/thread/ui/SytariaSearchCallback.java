/*
 * Forum-load callback that stores a non-null ForumStatus on the shared NewTopicContext and then
 * calls trackForum with the id it was built with.
 */
package app.thread.ui;

import com.melvodex.base.forum.ForumStatus;

import app.core.ForumRequest;

/**
 * After a new discussion is posted elsewhere: once the forum's status is loaded, it is handed to
 * the new-topic context, which records the subforum the topic went into.
 */
public class SytariaSearchCallback implements ForumRequest.ForumLoadCallback {
    public final NewTopicContext newTopicContext;
    public final String sytariaId;

    public SytariaSearchCallback(NewTopicContext newTopicContext, String sytariaId) {
        this.newTopicContext = newTopicContext;
        this.sytariaId = sytariaId;
    }

    @Override
    public void onForumStatus(ForumStatus forumStatus) {
        // A null status returns at once and leaves the context untouched.
        if (forumStatus == null) return;
        newTopicContext.forumStatus = forumStatus;
        newTopicContext.trackForum(sytariaId);
    }
}
