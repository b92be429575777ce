/*
 * Handles the OK button of TeldaRaFragment's no-PM-permission dialog. It only dismisses the dialog
 * and keeps no reference to the fragment.
 */
package app.teldara;

import android.content.DialogInterface;

public class NoPermissionDialogListener implements DialogInterface.OnClickListener {

    public NoPermissionDialogListener(TeldaRaFragment fsfc) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
