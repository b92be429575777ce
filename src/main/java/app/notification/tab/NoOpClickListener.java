/*
 * Click listener that does nothing, so the dialog button it is attached to only closes the dialog.
 */
package app.notification.tab;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener{
    public NoOpClickListener(NotificationDialogHelper helper) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // no op
    }
}
