/*
 * Writes the outcome of a forum load into a MessageTask. Success stores the ForumStatus that the
 * fetch response handling later reads, and failure clears shouldFetch.
 */
package app.pm.ui;

import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.forum.ForumStatus;

import account.request.ForumLoginRequest;

public class MessageTaskForumListener implements ForumLoginRequest.ForumLoadCallback {
    public final MessageTask task;

    public MessageTaskForumListener(MessageTask messageTask) {
        task = messageTask;
    }

    @Override
    public void onForumLoaded(ForumStatus forumStatus) {
        task.forumStatus = (forumStatus);
    }

    @Override
    public void onForumLoadFailed(int errorCode, String errorMessage, String extra) {
        // The error code, message and extra are not used, and only the flag changes.
        task.shouldFetch = (false);
    }
}
