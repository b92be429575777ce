/*
 * Records the index of the clicked expiration option on the poll activity for PollDurationListener
 * to read.
 */
package app.feed.menu;

import android.content.DialogInterface;

import app.forum.poll.PollExpirationCallback;

public final class PollOptionListener implements DialogInterface.OnClickListener {
    public final PollTarget target;

    public PollOptionListener(PollTarget target) {
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null target is ignored. Any other target must be a PollExpirationCallback.
        if (target == null)
            return;

        ((PollExpirationCallback) target).activity.selectedTimeIndex = which;
    }
}
