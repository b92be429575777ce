package app.main.ui.settings;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the username dialog without a change.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public DialogCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
