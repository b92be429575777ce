/*
 * Button handler that asks FeedHelper to resend the account's activation code, then reports result
 * 1 to the callback.
 */
package app.feed.menu;

import android.app.Activity;
import android.content.DialogInterface;

import app.feed.helper.FeedHelper;

// Confirm
public final class ConfirmEmailListener implements DialogInterface.OnClickListener {
    public ConfirmEmailListener(Activity activity, EmailDialogs.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public final Activity activity;
    public final EmailDialogs.ResultCallback callback;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FeedHelper.resendActivationCode(activity);

        // The resend request is made first and runs even without a callback.
        if (callback != null)
            callback.onResult(1);
    }
}
