/*
 * Disables the positive button (-1) as soon as the dialog appears, so it stays off until code
 * entry or a paste turns it back on.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public DialogShowListener(DialogHolder dialogShowListener, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(-1).setEnabled(false);
    }
}
