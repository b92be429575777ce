/*
 * Positive-button handler for UnfollowDialogSubscribe's dialog. It closes the dialog, broadcasts
 * an unfollow event, has the owner's tracker leave the forum, and resets the owner's menu item to
 * the follow icon, then emits true and completes.
 */
package app.endless;

import android.content.DialogInterface;

import com.boiseriders.R;

import rx.Subscriber;

public class UnfollowConfirmListener implements DialogInterface.OnClickListener {
    public final Subscriber subscriber;
    public final UnfollowDialogSubscribe owner;

    public UnfollowConfirmListener(UnfollowDialogSubscribe owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ForumHomeTracker.notifyFollowChanged(this.owner.followHelper, String.valueOf(this.owner.forum.getId()), false);
        this.owner.followHelper.leaveForum();
        // menuItem is null when the subscribe was created without one; only the icon update is
        // skipped then.
        if (this.owner.menuItem != null) {
            this.owner.menuItem.setIcon(R.drawable.menu_follow);
        }
        this.subscriber.onNext(true);
        this.subscriber.onCompleted();
    }
}
