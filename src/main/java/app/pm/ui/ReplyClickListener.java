/*
 * Handles the reply choice. For inbox messages it first sends a follow request for the sender in
 * the background unless that user is recorded as unfollowed. It then opens the reply through the
 * fragment's action 4 at API level 3 or higher, or directly in the composer otherwise, and closes
 * the options dialog.
 */
package app.pm.ui;

import android.view.View;

import com.boiseriders.R;

import app.follow.FollowRequest;
import app.preferences.KinStatsHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReplyClickListener implements View.OnClickListener {
    public final PrivateMessageFragment owner;

    public ReplyClickListener(final PrivateMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if (owner.message.isInbox()) {
            final int msgFromUserId = owner.message.getMsgFromUserId();
            final String user_name = owner.message.getMsgFromUsernameOrDisplay();
            // The check uses the current user's auid, the forum id and the sender id as text; the
            // follow result goes to ReportSubscriber and does not hold up the reply.
            if (!KinStatsHelper.isUnfollowedUser(owner.activity, String.valueOf(owner.userBean.getAuid()), owner.forumStatus.getForumId(), msgFromUserId + "")) {
                new FollowRequest(owner.activity, owner.forumStatus.melvodexForum)
                    .follow(msgFromUserId, user_name, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(owner.activity.bindToLifecycle())
                    .subscribe(new ReportSubscriber(owner));
            }
        }
        // Runs for inbox and sent messages alike, after any follow request has been started.
        if (owner.forumStatus.getApiLevel() >= 3) {
            owner.activity.showProgress(owner.getString(R.string.connecting_to_server));
            owner.performAction(4);
        } else {
            owner.pmManager.openCreateMessage(4, owner.message);
        }
        if (owner.alertDialog != null && owner.alertDialog.isShowing()) {
            owner.alertDialog.dismiss();
        }
    }
}
