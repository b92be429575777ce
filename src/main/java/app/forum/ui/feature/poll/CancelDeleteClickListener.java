/*
 * Dialog button handler for the poll screen's option-delete confirmation; it leaves the activity
 * untouched and only closes the dialog.
 */
package app.forum.ui.feature.poll;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

/** Keeps the option: just closes the delete confirmation. */
public class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    public final CreatePollActivity activity;

    public CancelDeleteClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
