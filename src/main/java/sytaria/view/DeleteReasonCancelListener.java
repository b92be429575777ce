/*
 * Cancel button of the detailed delete dialog: it only hides the soft keyboard tied to the reason
 * field, so nothing is deleted, and the dialog closes on its own.
 */
package sytaria.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.util.ForumUtils;

public class DeleteReasonCancelListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText reasonEditext;

    public DeleteReasonCancelListener(TopicActionHelper helper, Activity activity, EditText reasonEdittext) {
        this.activity = activity;
        this.reasonEditext = reasonEdittext;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ForumUtils.hideKeyboardFromView(activity, reasonEditext);
    }
}
