/*
 * Sends the welcome dialog's text through the fragment's ImageUploader with field constant 5. A
 * successful result stores the returned message on the forum and refreshes the fragment's welcome
 * display. A failure shows the message in a short toast. The keyboard is hidden once updateField
 * has been called, whatever the result.
 */
package app.forum.feed;

import android.content.DialogInterface;
import android.widget.EditText;

import app.core.ToastUtils;
import app.forum.groupedit.ImageUploader;
import app.util.ForumUtils;

// OK button click handler for the edit welcome dialog.
public class EditWelcomeClick implements DialogInterface.OnClickListener {

    public final ForumFeedFragment home;
    public final EditText input;

    public EditWelcomeClick(ForumFeedFragment home, EditText input) {
        this.home = home;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        home.imageUploader.updateField(
                ImageUploader.FieldUpdate.forField(5, input.getText().toString()),
                new ImageUploader.ResultListener() {
                    @Override
                    public void onResult(boolean success, String message) {
                        if (success) {
                            // Both the forum model and the displayed welcome are updated, so they
                            // hold the same message string.
                            home.forumStatus.melvodexForum.setWelcomeMessage(message);
                            home.updateWelcomeMessage(message);
                        } else {
                            ToastUtils.showShort(home.activity, message);
                        }
                    }
                });
        ForumUtils.hideKeyboardFromView(home.activity, input);
    }
}
