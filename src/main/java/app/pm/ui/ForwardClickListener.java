/*
 * Forward click handler: at API level 3 or higher it shows progress and has the fragment perform
 * action 5, otherwise it opens the composer directly with 5 and the current message, then closes
 * the options dialog.
 */
package app.pm.ui;

import android.view.View;

import com.boiseriders.R;

public class ForwardClickListener implements View.OnClickListener {
    public final PrivateMessageFragment owner;

    public ForwardClickListener(final PrivateMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        if (owner.forumStatus.getApiLevel() >= 3) {
            owner.activity.showProgress(owner.getString(R.string.connecting_to_server));
            owner.performAction(5);
        } else {
            owner.pmManager.openCreateMessage(5, owner.message);
        }
        if (owner.alertDialog != null && owner.alertDialog.isShowing()) {
            owner.alertDialog.dismiss();
        }
    }
}
