/*
 * Dialog button that restores the stored poll draft into the activity through the static
 * callRestoreDraft, then closes the dialog.
 */
package app.forum.ui.feature.poll;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

/** The user accepted the stored draft: it replaces the empty rows. */
public class UseDraftClickListener implements DialogInterface.OnClickListener {
    public final CreatePollActivity activity;

    public UseDraftClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CreatePollActivity.callRestoreDraft(activity);
        dialog.dismiss();
    }
}
