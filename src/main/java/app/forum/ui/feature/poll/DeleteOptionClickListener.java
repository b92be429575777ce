/*
 * Confirms deletion of one poll option, finding the row by its current position in
 * optionsContainer rather than by a stored index.
 */
package app.forum.ui.feature.poll;

import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

/** Removes the option row and its text together, so row and list indices stay aligned. */
public class DeleteOptionClickListener implements DialogInterface.OnClickListener {
    public final CreatePollActivity activity;
    public final View row;

    public DeleteOptionClickListener(CreatePollActivity activity, View row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Looked up at click time because earlier deletions shift positions. -1 means the row is
        // already gone, and then nothing is removed.
        int index = activity.optionsContainer.indexOfChild(row);
        if (index >= 0) {
            activity.optionsContainer.removeViewAt(index);
            // Removed at the same index as the view, which relies on optionsContainer's children
            // and options being in the same order.
            activity.options.remove(index);
        }
        dialog.dismiss();
    }
}
