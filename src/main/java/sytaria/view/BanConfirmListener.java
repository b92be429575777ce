/*
 * Click handler for the ban dialog. It is given the reason field and the check box when built, and
 * reads them only on click. It sends the ban through QuoteSender, using the helper's forum status,
 * activity and topic.
 */
package sytaria.view;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import app.follow.QuoteSender;

/**
 * Ban button of the topic menu's ban dialog: bans the topic's author with the typed reason. The
 * "delete other posts" box picks ban mode 2 (ban and delete the posts), otherwise mode 1.
 */
public class BanConfirmListener implements DialogInterface.OnClickListener {

    public final TopicActionHelper helper;
    public final EditText reasonText;
    public final CheckBox deletePostsBox;

    public BanConfirmListener(TopicActionHelper helper, EditText reasonText, CheckBox deletePostsBox) {
        this.helper = helper;
        this.reasonText = reasonText;
        this.deletePostsBox = deletePostsBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog is already closed if building the request fails.
        dialog.dismiss();
        String reason = reasonText.getText().toString();
        // The reason is sent exactly as typed; an empty one is not checked.
        new QuoteSender(helper.forumStatus, helper.activity)
                .banUser(helper.topic.getRealName(), reason, deletePostsBox.isChecked() ? 2 : 1, null);
    }
}
