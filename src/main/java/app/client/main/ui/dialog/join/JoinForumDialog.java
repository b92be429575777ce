/*
 * Builds a message dialog whose single OK button only dismisses it. Building it in onCreateDialog
 * lets the fragment manager recreate the same dialog after a configuration change, and
 * requireActivity works there because the fragment is attached.
 */
package app.client.main.ui.dialog.join;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.boiseriders.R;

/**
 * Tells the user that the thread was opened without joining its forum, and that joining is
 * needed to take part.
 */
public class JoinForumDialog extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.thread_join_forum_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
