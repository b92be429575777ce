/*
 * Handles the confirm button of the delete-group dialog by finishing the activity and posting an
 * analytics event with the group's id. finish() only schedules the close, so the activity's forum
 * field is still readable afterwards.
 */
package app.forum.groupedit;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

import app.endless.Analytics;

public class GroupDeleteListener implements DialogInterface.OnClickListener {

    public final ManageGroupActivity activity;

    public GroupDeleteListener(ManageGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        Analytics.postModerateDeleteGroup(activity.forum.getId().intValue());
    }
}
