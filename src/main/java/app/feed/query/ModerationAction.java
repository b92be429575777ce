/*
 * Sends topic moderation commands (delete, undelete, stick, unstick, close or lock, approve or
 * unapprove) through the engine inherited from BaseForumTask, and posts a topic analytics event
 * for each one except delete. Each command method creates a new ModerationAction with the same
 * activity and forum status, sets the given callback on that instance and calls its engine
 * asynchronously; the instance the method is called on is left unchanged. onResult checks the
 * is_login_mod flag in the response before passing it on.
 */
package app.feed.query;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.core.BuildSource;
import app.core.ForumMapParser;
import app.endless.Analytics;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ModerationAction extends BaseForumTask {

    /**
     * Set only on the per-call instances created by the command methods.
     */
    public ModerationCallback callback;

    public ModerationAction(Activity activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }

    /**
     * Parameters are the topic id, the delete value as given, and the reason as bytes from
     * BuildSource.getBytesOrEmpty.
     */
    public void deleteTopic(String id, String reason, int delete, ModerationCallback forumTaskCallback) {
        ModerationAction action = new ModerationAction(activity, forumStatus);
        action.callback = forumTaskCallback;

        ArrayList params = AnalyticsHelper.singletonList(id);
        params.add(delete);
        params.add(BuildSource.getBytesOrEmpty(reason));

        action.engine.callAsync("m_delete_topic", params);
    }

    public void undeleteTopic(String id, ModerationCallback forumTaskCallback) {
        ModerationAction action = new ModerationAction(activity, forumStatus);
        action.callback = forumTaskCallback;

        ArrayList params = AnalyticsHelper.singletonList(id);
        params.add("".getBytes());
        action.engine.callAsync("m_undelete_topic", params);
        Analytics.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_undelete", id);
    }

    public void unstickTopic(String id, ModerationCallback forumTaskCallback) {
        ModerationAction action = new ModerationAction(activity, forumStatus);
        action.callback = forumTaskCallback;

        ArrayList params = AnalyticsHelper.singletonList(id);
        // stickTopic and unstickTopic share m_stick_topic and differ only by this value: 1 to
        // stick, 2 to unstick.
        params.add(2);
        action.engine.callAsync("m_stick_topic", params);
        Analytics.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_unstick", id);
    }

    public void stickTopic(String id, ModerationCallback forumTaskCallback) {
        ModerationAction action = new ModerationAction(activity, forumStatus);
        action.callback = forumTaskCallback;

        ArrayList params = AnalyticsHelper.singletonList(id);
        params.add(1);
        action.engine.callAsync("m_stick_topic", params);
        Analytics.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_stick", id);
    }

    public void closeTopic(String id, boolean lock, ModerationCallback forumTaskCallback) {
        ModerationAction action = new ModerationAction(activity, forumStatus);
        action.callback = forumTaskCallback;

        ArrayList params = AnalyticsHelper.singletonList(id);
        // Example: lock true sends [id, 2] and posts the lock event, while lock false sends [id,
        // 1] and posts the unlock event.
        params.add(lock ? 2 : 1);
        action.engine.callAsync("m_close_topic", params);
        Analytics.postTopicEvent(lock ?
                        "com.syledor.tapatalkpro.activity|moderate_lock" :
                        "com.syledor.tapatalkpro.activity|moderate_unlock",
                id);
    }

    public void approveTopic(String id, boolean approve, ModerationCallback forumTaskCallback) {
        ModerationAction action = new ModerationAction(activity, forumStatus);
        action.callback = forumTaskCallback;

        ArrayList params = AnalyticsHelper.singletonList(id);
        // The mapping is the reverse of closeTopic: approve true sends 1 and false sends 2.
        params.add(approve ? 1 : 2);
        action.engine.callAsync("m_approve_topic", params);
        Analytics.postTopicEvent(approve ?
                        "com.syledor.tapatalkpro.activity|moderate_approve" :
                        "com.syledor.tapatalkpro.activity|moderate_unapprove",
                id);
    }

    @Override
    public void onResult(EngineResponse response) {
        HashMap responseMap = (HashMap) response.getResponse();
        ForumMapParser parser = new ForumMapParser(responseMap);
        // When the check passes, the callback gets the raw response if it was set. Otherwise
        // showDialog from the base class runs and the callback is not called.
        if (AnalyticsHelper.boolPrefValue(true, parser, "is_login_mod")) {
            if (callback != null) {
                callback.onModerationResult(response);
            }
        } else {
            showDialog();
        }
    }

    public interface ModerationCallback {
        /**
         * Receives the unmodified engine response, so the implementation must parse the command's
         * own result.
         */
        void onModerationResult(EngineResponse response);
    }

}
