/*
 * Sends a moderator login for the forum's account with the password typed into a dialog field,
 * then hides the keyboard.
 */
package app.feed.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.melvodex.base.forum.ForumStatus;

import app.util.ForumUtils;
import app.feed.query.ModerationLoginChecker;
import app.forum.sectiontitle.ConfirmCallback;

import java.util.ArrayList;

public final class ModLoginClickListener implements DialogInterface.OnClickListener {

    public final ForumStatus status;
    public final Activity activity;
    public final EditText editText;
    public final ConfirmCallback callback;

    public ModLoginClickListener(
            ForumStatus status,
            Activity activity,
            EditText editText,
            ConfirmCallback callback) {
        this.status = status;
        this.activity = activity;
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The login result reaches the checker's listener; on success the caller's callback runs.
        final ModerationLoginChecker checker = new ModerationLoginChecker(status, activity);
        // The password is read at click time, so the field's current text is used.
        final String passwordInput = editText.getText().toString();
        // callback::onConfirm binds the callback here, so a null callback throws
        // NullPointerException at this line before any request is sent.
        checker.listener = new ModerationMenu.LoginCallback(new ModerationMenu(callback::onConfirm, status));
        ArrayList list = new ArrayList<>();
        // The arguments are the forum user name, then the password, both as bytes in the platform
        // default charset. The checker's status and its forum must be non-null.
        list.add(checker.forumStatus.melvodexForum.getUserName().getBytes());
        list.add(passwordInput.getBytes());
        checker.engine.call("login_mod", list);
        // The keyboard is hidden right after sending, without waiting for the reply.
        ForumUtils.hideKeyboardFromView(activity, editText);
    }
}
