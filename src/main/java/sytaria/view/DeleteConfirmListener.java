/*
 * Confirms the detailed delete dialog: it reads the optional reason, picks the delete mode from
 * the hard-delete radio button, has the helper delete the topic, then hides the keyboard that the
 * reason field opened.
 */
package sytaria.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import app.util.ForumUtils;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final EditText reasonEditext;
    public final RadioButton hardDeleteRadio;
    public final TopicActionHelper helper;
    public final Activity activity;
    public DeleteConfirmListener(
            TopicActionHelper helper, EditText reasonEdittext, RadioButton hardDelete, Activity activity) {
        this.helper = helper;
        this.reasonEditext = reasonEdittext;
        this.hardDeleteRadio = hardDelete;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no text in the field the reason stays empty, so deleteTopic is never handed null.
        String reason = "";
        if (reasonEditext.getText() != null) {
            reason = reasonEditext.getText().toString();
        }
        // Mode 2 for hard delete and 1 otherwise; soft delete is preselected, so mode 1 is sent
        // unless the user switches, even when the radio group is hidden.
        if (hardDeleteRadio.isChecked()) {
            helper.deleteTopic(reason, 2);
        } else {
            helper.deleteTopic(reason, 1);
        }
        ForumUtils.hideKeyboardFromView(activity, reasonEditext);
    }
}
