/*
 * Does the same as MessageTaskForumListener. A loaded ForumStatus is stored on the task, and a
 * load failure sets shouldFetch to false.
 */
package app.pm.ui;

import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.melvodex.base.forum.ForumStatus;

import account.request.ForumLoginRequest;

public class MessageTaskForumListenerAlt implements ForumLoginRequest.ForumLoadCallback {
    public final MessageTask task;

    public MessageTaskForumListenerAlt(MessageTask messageTask) {
        task = messageTask;
    }

    @Override
    public void onForumLoaded(ForumStatus forumStatus) {
        task.forumStatus = forumStatus;
    }

    @Override
    public void onForumLoadFailed(int errorCode, String errorMessage, String extra) {
        // None of the failure details are kept.
        task.shouldFetch = false;
    }
}
