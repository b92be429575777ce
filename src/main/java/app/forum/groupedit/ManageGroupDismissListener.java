/*
 * Closes the dialog whose button was clicked and does nothing else, leaving the activity
 * untouched.
 */
package app.forum.groupedit;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

public class ManageGroupDismissListener implements DialogInterface.OnClickListener {

    public final ManageGroupActivity activity;

    public ManageGroupDismissListener(ManageGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
