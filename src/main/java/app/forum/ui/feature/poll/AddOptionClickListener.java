/*
 * Guards adding a poll option row against the forum's configured maximum number of options.
 */
package app.forum.ui.feature.poll;

import android.view.View;

import com.boiseriders.R;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

import app.core.ToastUtils;

/** Adds an empty option row unless the forum's option limit is reached. */
public class AddOptionClickListener implements View.OnClickListener {
    public final CreatePollActivity activity;

    public AddOptionClickListener(CreatePollActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int max = CreatePollActivity.getForumStatus(activity).getMaxPollOptions();
        // A maximum of 0 or less means no limit. Example: with max 10 and 10 rows already present,
        // the toast shows and no row is added.
        if (max > 0 && activity.options.size() >= max) {
            ToastUtils.showToast(activity, String.format(activity.getString(R.string.poll_disc), max));
            return;
        }
        // The new row starts blank.
        activity.addOption("");
    }
}
