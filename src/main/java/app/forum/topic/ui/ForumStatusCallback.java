/*
 * Receives the forum status loaded for the topic-creation screen. It stores the status on the
 * activity and in the shared ForumStatusManager map. It then either starts a login or refreshes
 * the screen and reloads the sytaria state.
 */
package app.forum.topic.ui;

import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.forum.ForumStatus;

import app.core.ForumRequest;
import app.core.ForumStatusManager;
import app.forum.join.ForumLoginHelper;

public class ForumStatusCallback implements ForumRequest.ForumLoadCallback {
    public final CreateTopicActivity activity;

    public ForumStatusCallback(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumStatus(ForumStatus forumStatus) {
        activity.hideProgress();
        // Progress is hidden before this check, so a null status leaves the screen idle with its
        // old status.
        if (null == forumStatus) return;

        activity.forumStatus = forumStatus;
        // Keyed by the status id, so later lookups in the shared map get this fresh status.
        ForumStatusManager.Holder.INSTANCE.forumStatusMap.put(forumStatus.getId(), forumStatus);

        // Users who are not logged in are sent to log in unless the forum reports isTtg. Otherwise
        // views are rebuilt and the sytaria state is requested again.
        if (!activity.forumStatus.isLogin() && !activity.forumStatus.melvodexForum.isTtg()) {
            new ForumLoginHelper(activity.activity).login(activity.forumStatus, null);
        } else {
            activity.updateViews();
            activity.initForumViews();
            activity.loadSytariaState(activity.sytaria);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        activity.hideProgress();
        // The server's error message is shown as a short toast.
        Toast.makeText(activity.activity, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
