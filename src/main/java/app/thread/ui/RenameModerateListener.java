/*
 * Dialog confirm handler that closes the dialog and bans the topic author by real name, sending
 * the typed text as the reason. The checkbox chooses the mode value: checked sends 2, unchecked
 * sends 1.
 */
package app.thread.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import app.follow.QuoteSender;

public class RenameModerateListener implements DialogInterface.OnClickListener {

    public final ThreadFragment owner;
    public final EditText input;
    public final CheckBox checkBox;

    public RenameModerateListener(ThreadFragment owner, EditText input, CheckBox checkBox) {
        this.owner = owner;
        this.input = input;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String reason = input.getText().toString();
        boolean banDefinite = checkBox.isChecked();
        new QuoteSender(owner.forumStatus, owner.activity)
                .banUser(owner.topic.getRealName(), reason, (banDefinite ? 2 : 1), null);
    }
}
