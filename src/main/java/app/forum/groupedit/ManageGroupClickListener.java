/*
 * Passes any click on the view it is attached to on to ManageGroupActivity.onActionClick for the
 * given activity, without using the clicked view.
 */
package app.forum.groupedit;

import android.view.View;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

public class ManageGroupClickListener implements View.OnClickListener {

    public final ManageGroupActivity activity;

    public ManageGroupClickListener(ManageGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ManageGroupActivity.onActionClick(activity);
    }
}
