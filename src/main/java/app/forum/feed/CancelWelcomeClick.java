/*
 * Hides the soft keyboard from the welcome dialog's EditText through the fragment's activity.
 * Nothing is read from the field, so no welcome update is sent from here.
 */
package app.forum.feed;

import android.content.DialogInterface;
import android.widget.EditText;

import app.util.ForumUtils;

// Cancel button click handler for the edit welcome dialog.
public class CancelWelcomeClick implements DialogInterface.OnClickListener {

    public final ForumFeedFragment home;
    public final EditText input;

    public CancelWelcomeClick(ForumFeedFragment home, EditText input) {
        this.home = home;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ForumUtils.hideKeyboardFromView(home.activity, input);
    }
}
