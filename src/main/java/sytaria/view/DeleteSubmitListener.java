/*
 * Submit button of the plain delete dialog, which has no reason field: it deletes the topic
 * through the helper with an empty reason and mode 1.
 */
package sytaria.view;

import android.content.DialogInterface;

public class DeleteSubmitListener implements DialogInterface.OnClickListener {
    public final TopicActionHelper helper;
    public DeleteSubmitListener(TopicActionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.deleteTopic("", 1);
    }
}
