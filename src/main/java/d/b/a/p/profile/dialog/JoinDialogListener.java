/*
 * Dialog button handler that starts the join screen from the fragment's activity, with the
 * "data_from_entry_profile" source and null as the third argument. It does not dismiss the dialog.
 */
package d.b.a.p.profile.dialog;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

public class JoinDialogListener implements DialogInterface.OnClickListener {
    public final EntryProfileFragment fragment;

    public JoinDialogListener(EntryProfileFragment fragment) {this.fragment = fragment;}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ObJoinActivity.launch(this.fragment.activity, "data_from_entry_profile", null);
    }
}
