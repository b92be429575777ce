/*
 * Dialog button that wipes the stored poll draft through the activity's PollDraftStore, then
 * closes the dialog.
 */
package app.forum.ui.feature.poll;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

/** The user declined the stored draft: it is removed. */
public class DiscardDraftClickListener implements DialogInterface.OnClickListener {
    public final CreatePollActivity activity;

    public DiscardDraftClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // clear() empties the whole "poll_draft" preferences file, so no forum's draft survives.
        activity.draftStore.clear();
        dialog.dismiss();
    }
}
