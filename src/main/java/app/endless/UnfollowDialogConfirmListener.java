/*
 * Positive-button handler for ForumHomeTracker's unfollow dialog: dismisses it, broadcasts an
 * unfollow, runs leaveForum, then emits true and completes. It changes no menu icon.
 */
package app.endless;

import android.content.DialogInterface;

import rx.Subscriber;

public class UnfollowDialogConfirmListener implements DialogInterface.OnClickListener {
    public final Subscriber subscriber;
    public final ForumHomeTracker owner;

    public UnfollowDialogConfirmListener(ForumHomeTracker owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Reads the tracker's forum field, so the id is that of the forum set by the last
        // unfollowForumAsync call.
        ForumHomeTracker.notifyFollowChanged(this.owner, String.valueOf(this.owner.forum.getId()), false);
        this.owner.leaveForum();
        this.subscriber.onNext(true);
        this.subscriber.onCompleted();
    }
}
