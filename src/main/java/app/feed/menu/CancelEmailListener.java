/*
 * Reports result 0 to the email dialog's callback when the dialog is cancelled. With a null
 * callback, nothing is reported.
 */
package app.feed.menu;

import android.content.DialogInterface;

// Cancel
public final class CancelEmailListener implements DialogInterface.OnCancelListener {
    public CancelEmailListener(EmailDialogs.ResultCallback callback) {
        this.callback = callback;
    }

    public final EmailDialogs.ResultCallback callback;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (callback != null)
            callback.onResult(0);
    }
}
