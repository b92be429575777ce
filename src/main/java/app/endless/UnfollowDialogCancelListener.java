/*
 * Negative-button handler for ForumHomeTracker's unfollow dialog: emits false and completes, so
 * the unfollow observable ends without leaving the forum, then dismisses the dialog.
 */
package app.endless;

import android.content.DialogInterface;

import rx.Subscriber;

public class UnfollowDialogCancelListener implements DialogInterface.OnClickListener {
    public final Subscriber subscriber;

    public UnfollowDialogCancelListener(ForumHomeTracker followHelper, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.subscriber.onNext(false);
        this.subscriber.onCompleted();
        dialog.dismiss();
    }
}
