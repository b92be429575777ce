/*
 * Dialog click listener that shows the screen's progress indicator and reloads the forum status
 * asynchronously. The result is passed to a ForumStatusCallback bound to the same
 * CreateTopicActivity.
 */
package app.forum.topic.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumRequest;

public class ForumLoginClickListener implements DialogInterface.OnClickListener {
    public final CreateTopicActivity activity;
    public final MelvodexForum forum;

    public ForumLoginClickListener(CreateTopicActivity activity, MelvodexForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Progress is shown first because ForumStatusCallback hides it on both its success and
        // error paths.
        activity.showProgress();
        new ForumRequest(activity.activity, forum, MelvodexEngine.CallMethod.ASNC).loadForumStatus(false, new ForumStatusCallback(activity));
    }
}
