/*
 * Sends the dialog text to the fragment's ImageUploader as a field update built with field
 * constant 4, then handles the answer in the ResultListener. On success the returned message
 * becomes the forum description, the feed adapter redraws and the next-step card is removed. On
 * failure the message is shown as a short toast. The keyboard is hidden right after updateField is
 * called, without waiting for the listener.
 */
package app.forum.feed;

import android.content.DialogInterface;
import android.widget.EditText;

import app.core.ToastUtils;
import app.forum.groupedit.ImageUploader;
import app.util.ForumUtils;

// OK button click handler for the edit description dialog.
public class EditDescriptionClick implements DialogInterface.OnClickListener {

    public final ForumFeedFragment home;
    public final EditText input;

    public EditDescriptionClick(ForumFeedFragment home, EditText input) {
        this.home = home;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        home.imageUploader.updateField(
                ImageUploader.FieldUpdate.forField(4, input.getText().toString()),
                new ImageUploader.ResultListener() {
                    @Override
                    public void onResult(boolean success, String message) {
                        if (success) {
                            // The listener's message, not the raw text typed into input, is what
                            // gets stored as the description.
                            home.forumStatus.melvodexForum.setDescription(message);
                            home.feedAdapter.notifyDataSetChanged();
                            home.removeNextStepCard();
                        } else {
                            ToastUtils.showShort(home.activity, message);
                        }
                    }
                });
        ForumUtils.hideKeyboardFromView(home.activity, input);
    }
}
