/*
 * Waits for a forum refresh, then opens the private-message composer addressed to the chosen
 * member. Both a value and an error first close the progress dialog held by progressDialogHelper.
 * Only a value (onNext) goes on to open the composer; an error just closes the dialog and stops.
 */
package com.syledor.tapatalkpro.directory.message;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import app.core.ProgressDialogHelper;
import app.feed.helper.FeedHelper;

import rx.Subscriber;

/** Once the member's forum is fresh, opens a new private message to the member. */
public class MemberForumSubscriber extends Subscriber<Object> {

    public final TKSelectMemberActivity activity;
    public final ForumStatus forumStatus;
    public final UserBean user;
    public final ProgressDialogHelper progressDialogHelper;

    public MemberForumSubscriber(TKSelectMemberActivity activity, ForumStatus forumStatus, UserBean user,
                                 ProgressDialogHelper progressDialogHelper) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.user = user;
        this.progressDialogHelper = progressDialogHelper;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
    }

    @Override
    public void onNext(Object o) {
        dismiss();
        // A ForumStatus value is used as the refreshed forum. Any other value falls back to the
        // status given at construction.
        ForumStatus status = o instanceof ForumStatus ? (ForumStatus) o : forumStatus;
        FeedHelper.openCreatePm(activity, status, user, 0, "global_pm");
    }

    public void dismiss() {
        // Any exception from dismissing is swallowed, so onNext always goes on to open the
        // composer.
        try {
            if (progressDialogHelper.dialog != null) {
                progressDialogHelper.dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }
}
