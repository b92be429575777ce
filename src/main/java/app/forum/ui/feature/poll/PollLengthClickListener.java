/*
 * Builds and shows the single-choice dialog of expiration times each time the length button is
 * tapped.
 */
package app.forum.ui.feature.poll;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

import app.feed.menu.PollDurationListener;
import app.feed.menu.PollOptionListener;
import app.forum.poll.PollExpirationCallback;

/**
 * Opens the poll length chooser: a row tap records the index, OK shows the label and sets the
 * length in days.
 */
public class PollLengthClickListener implements View.OnClickListener {
    public final CreatePollActivity activity;

    public PollLengthClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // One target is shared by the row listener and the OK listener, so both act on this
        // activity.
        PollExpirationCallback target = new PollExpirationCallback(activity);
        // selectedTimeIndex marks the pre-checked row, and -1 checks none. Cancel has no listener
        // and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(activity.expirationTimes, activity.selectedTimeIndex, new PollOptionListener(target))
                .setPositiveButton(activity.getString(R.string.ok), new PollDurationListener(target))
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .create()
                .show();
    }
}
