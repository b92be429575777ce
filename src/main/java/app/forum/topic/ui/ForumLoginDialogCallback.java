/*
 * Receives the loaded forum list and asks the user to log in to a forum from it. The loading
 * indicator is dismissed on both paths. The OK button hands the create-topic screen and the chosen
 * forum to ForumLoginClickListener.
 */
package app.forum.topic.ui;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import account.request.ForumFetcher;

public class ForumLoginDialogCallback implements ForumFetcher.ForumFetchCallback {

    public final CreateTopicActivity activity;

    public ForumLoginDialogCallback(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> list) {
        // A null or empty list hides the loading indicator and returns early.
        if (list == null || list.size() <= 0) {
            activity.dismissLoading();
            return;
        }

        // Only the first forum is used; any others in the list are ignored.
        MelvodexForum result = list.get(0);

        activity.dismissLoading();

        Dialog dialog = new AlertDialog.Builder(activity.activity)
                .setTitle(result.getName())
                .setMessage(activity.activity.getString(R.string.login_dialog_message))
                .setPositiveButton(
                        activity.activity.getString(R.string.ok),
                        new ForumLoginClickListener(activity, result)).create();
        dialog.show();
        // Set after show, so a touch outside the dialog no longer dismisses it.
        dialog.setCanceledOnTouchOutside(false);
    }

}
