/*
 * Passes a password login's result back to its MarkReadMessageTask: success replaces the task's
 * forumStatus, and failure clears canProceed so that run stops before fetching.
 */
package app.sync.tasks;

import com.melvodex.base.forum.ForumStatus;

import account.request.ForumLoginRequest;

public class PasswordLoginCallback implements ForumLoginRequest.LoginCallback {

    public final MarkReadMessageTask owner;

    public PasswordLoginCallback(MarkReadMessageTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        owner.forumStatus = forumStatus;
    }

    @Override
    public void onError(int errorCode, String errorMessage, String errorExceptionMessage) {
        owner.canProceed = false;
    }
}
