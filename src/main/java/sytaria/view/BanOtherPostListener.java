/*
 * Replaces the delete dialog with a ban dialog for the topic's author once its ban checkbox is
 * ticked. The ban dialog is inflated from the ban_reason layout. Its delete-posts checkbox opens
 * the ban-reason dialog through ShowBanReasonListener. Its positive button hands the reason field
 * and that checkbox to BanConfirmListener, and its negative button only closes the dialog.
 */
package sytaria.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import app.endless.ThemeUtils;

public class BanOtherPostListener implements CompoundButton.OnCheckedChangeListener {
    public final TopicActionHelper helper;
    public final AlertDialog dialog;
    public final Activity activity;
    public final ForumStatus fs;
    public final Topic topic;

    public BanOtherPostListener(TopicActionHelper helper,
                                AlertDialog dialog, Activity activity, ForumStatus fs, Topic topic) {
        this.helper = helper;
        this.dialog = dialog;
        this.activity = activity;
        this.fs = fs;
        this.topic = topic;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a tick acts; unticking the box leaves both dialogs as they are.
        if (isChecked) {
            // Dismissing does not fire the delete dialog's positive button, so
            // DeleteConfirmListener never runs and the topic is not deleted on this path.
            dialog.dismiss();
            String realName = topic.getRealName();
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.ban_reason, null);
            CheckBox deletePostsBox = (CheckBox) layout.findViewById(R.id.delete_other_post);
            ThemeUtils.applyCheckBoxColor(activity, deletePostsBox);
            // The label is the delete_when_ban string, one space, then the author's real name.
            deletePostsBox.setText(activity.getString(R.string.delete_when_ban) + " " + realName);
            deletePostsBox.setOnCheckedChangeListener(new ShowBanReasonListener(helper, activity, realName));
            EditText reasonText = (EditText) layout.findViewById(R.id.ban_reason);
            // The title is the ban string plus a space and the real name, and the positive button
            // reuses the bare ban string.
            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.ban) + " " + realName).setView(layout)
                    .setPositiveButton(activity.getString(R.string.ban), new BanConfirmListener(helper, reasonText, deletePostsBox))
                    .setNegativeButton(activity.getString(R.string.cancel), new NoOpDismissClickListener(helper)).create().show();
        }
    }
}
