/*
 * Button handler that opens ManagePasswordAndEmailActivity for the stored forum's id, with 0 as
 * the third argument, then dismisses the clicked dialog.
 */
package app.feed.card;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.profile.ManagePasswordAndEmailActivity;
import com.melvodex.base.forum.ForumStatus;

import app.base.BaseActivity;

public final class ManagePasswordClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final ForumStatus forumStatus;

    public ManagePasswordClickListener(BaseActivity baseActivity, ForumStatus forumStatus) {
        this.activity = baseActivity;
        this.forumStatus = forumStatus;
    }

    public void onClick(DialogInterface dialog, int which) {
        ManagePasswordAndEmailActivity.launch(this.activity, this.forumStatus.getId(), 0);
        dialog.dismiss();
    }

}
