/*
 * Negative-button handler for UnfollowDialogSubscribe's dialog: emits false, completes the
 * subscriber and closes the dialog, and takes no unfollow action.
 */
package app.endless;

import android.content.DialogInterface;

import rx.Subscriber;

public class UnfollowCancelListener implements DialogInterface.OnClickListener {
    public final Subscriber subscriber;

    public UnfollowCancelListener(UnfollowDialogSubscribe owner, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.subscriber.onNext(false);
        this.subscriber.onCompleted();
        dialog.dismiss();
    }
}
