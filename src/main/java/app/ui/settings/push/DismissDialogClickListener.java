/*
 * Dialog button handler that closes the dialog whose button was pressed and takes no other action,
 * whatever the button index.
 */
package app.ui.settings.push;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;

public class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final MelvodexAccountSettingsActivity activity;

    public DismissDialogClickListener(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
