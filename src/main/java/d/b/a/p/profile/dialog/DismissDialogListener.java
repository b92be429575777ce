/*
 * Dialog button handler that dismisses the dialog and then refreshes the profile fragment's items,
 * without checking which button was pressed.
 */
package d.b.a.p.profile.dialog;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final EntryProfileFragment fragment;

    public DismissDialogListener(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.refreshItems();
    }
}
