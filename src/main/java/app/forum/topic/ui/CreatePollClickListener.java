/*
 * Opens the poll creation screen for the current forum, logging in first when the session is not
 * logged in. After a successful login, the returned forum status replaces the activity's and the
 * login prompt is hidden.
 */
package app.forum.topic.ui;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.melvodex.base.forum.ForumStatus;

import app.core.ToastUtils;
import app.forum.join.ForumLoginHelper;

public class CreatePollClickListener implements View.OnClickListener {

    public final CreateTopicActivity activity;

    public CreatePollClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // forumStatus must already be set when this runs, since it is read here without a check.
        if (!activity.forumStatus.isLogin()) {
            new ForumLoginHelper(activity).login(activity.forumStatus, new ForumLoginHelper.LoginCallback() {
                @Override
                public void onLoginResult(boolean success, ForumStatus forum, String message, String userName, boolean sso) {
                    if (success) {
                        activity.forumStatus = forum;
                        // The poll is opened with the id of the freshly returned status.
                        CreatePollActivity.startCreatePoll(activity.hostActivity, forum.getId(), 9);
                        activity.loginPromptView.setVisibility(View.GONE);
                    } else {
                        ToastUtils.showShort(activity.hostActivity, message);
                    }
                }
            });
        } else {
            CreatePollActivity.startCreatePoll(activity.hostActivity, activity.forumStatus.getId(), 9);
        }
    }
}
