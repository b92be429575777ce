/*
 * Dialog button handler that closes the dialog and then asks the profile fragment to refresh its
 * items, whichever button was pressed.
 */
package d.b.a.p.profile.dialog;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public final EntryProfileFragment fragment;

    public CancelDialogListener(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.refreshItems();
    }
}
