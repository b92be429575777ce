/*
 * Click handler for the message options dialog. At API level 3 or higher it shows progress and has
 * the fragment perform action 6; below that it sets the message state to 0 and refetches the
 * message on an IO thread, rebinding it on the main thread through MessageReloadSubscriber.
 */
package app.pm.ui;

import android.view.View;

import com.boiseriders.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteMessageClickListener implements View.OnClickListener {
    public final PrivateMessageFragment owner;

    public DeleteMessageClickListener(final PrivateMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if (owner.forumStatus.getApiLevel() >= 3) {
            owner.activity.showProgress(owner.getString(R.string.connecting_to_server));
            owner.performAction(6);
        } else {
            owner.activity.showProgress(owner.getString(R.string.connecting_to_server));
            owner.message.setMsgState(0);
            owner.pmManager.getMessage(owner.message.getMsgId(), owner.message.getBoxId())
                    .compose( owner.activity.bindToLifecycle() )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MessageReloadSubscriber(owner));
        }
        // Runs after either branch; the null check covers clicks before any dialog exists.
        if (owner.alertDialog != null && owner.alertDialog.isShowing()) {
            owner.alertDialog.dismiss();
        }
    }
}
