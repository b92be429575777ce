/*
 * Handles the result of a topic fetch for an activity held by a weak reference. On success it
 * parses the topic, closes the listener task's progress dialog and opens CreateTopicActivity as a
 * reply. On failure it shows result_text or the engine's error message as a toast and closes the
 * dialog. Every path after the activity check casts the listener to TopicCreateListener.
 */
package app.post.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import app.core.ColorUtils;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.endless.TopicCreateListener;
import app.network.request.LoginListener;
import app.util2.AnalyticsHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@Deprecated
public class TopicCreateCallback implements LoginListener {

    /**
     * When this equals "get_announcement", the parsed topic is marked as an announcement.
     */
    public String action;

    public ForumStatus forumStatus;
    /**
     * A weak reference lets the activity be collected; onResult then returns without touching the
     * listener.
     */
    public WeakReference<Activity> activityRef;
    public MelvodexEngine engine;
    public TopicListener listener;
    public boolean loggedIn;

    public TopicCreateCallback(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        activityRef = new WeakReference<>(activity);
        // Unlike the box request, the engine gets the activity itself rather than the application
        // context.
        this.engine = new MelvodexEngine(this, this.forumStatus, activity, null);
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void onResult(EngineResponse response) {
        if (activityRef.get() == null) {
            return;
        }

        Context context = activityRef.get();
        if (response.isSuccess() && response.getResponse() != null) {
            HashMap topicMap = (HashMap) response.getResponse();
            // Success needs both a network success and a true result flag in the response map.
            boolean result = AnalyticsHelper.boolPrefValue(true, new ForumMapParser(topicMap), "result");
            if (result) {
                Topic topic = ColorUtils.parseTopic(topicMap, context, forumStatus);
                if ("get_announcement".equals(action)){
                    topic.setAnn(true);
                }
                // The listener must be a TopicCreateListener or this cast throws. The dialog is
                // dismissed before CreateTopicActivity opens as a reply to the listener's topic.
                TopicCreateListener createListener = (TopicCreateListener) listener;
                createListener.task.progressDialog.dismiss();
                Intent intent = new Intent(createListener.task.activity, CreateTopicActivity.class);
                intent.putExtra("modifytype", CreateTopicActivity.TYPE_REPLY);
                // The reply targets the listener task's topic and forum. The parsed topic only
                // supplies the upload permission.
                intent.putExtra("topicid", createListener.task.topic.getId());
                intent.putExtra("melvodex_forum_id", createListener.forumStatus.getId());
                intent.putExtra("sytaria_id", createListener.task.topic.getForumId());
                // A countdown of 0 opens the editor without any wait.
                intent.putExtra("countdown", 0);
                intent.putExtra("canUpload", topic.isCanUpload());
                CreateTopicActivity.launch(createListener.task.activity, intent, createListener.forumStatus, 0);
            } else {
                // result_text may arrive as bytes or as a String. Any other type shows an empty
                // toast. Without result_text, no toast appears and the dialog is dismissed.
                if (topicMap.get("result_text") != null) {
                    String errorText = "";
                    if (topicMap.get("result_text") instanceof byte[])
                        errorText = new String((byte[]) topicMap.get("result_text"));
                    if (topicMap.get("result_text") instanceof String)
                        errorText = (String) topicMap.get("result_text");
                    response.getResultReason();
                    TopicCreateListener createListener = (TopicCreateListener) listener;
                    Toast.makeText(createListener.task.activity, errorText, Toast.LENGTH_SHORT).show();
                    createListener.task.progressDialog.dismiss();
                } else {
                    ((TopicCreateListener) listener).task.progressDialog.dismiss();
                }
            }
        } else {
            // A failed call with an empty error message shows nothing and only dismisses the dialog.
            if (!StringUtils.isEmpty(response.getErrorMessage())) {
                response.getResultReason();
                String errorMessage = response.getErrorMessage();
                TopicCreateListener createListener = (TopicCreateListener) listener;
                Toast.makeText(createListener.task.activity, errorMessage, Toast.LENGTH_SHORT).show();
                createListener.task.progressDialog.dismiss();
            } else {
                ((TopicCreateListener) listener).task.progressDialog.dismiss();
            }
        }
    }

    /**
     * Stores the flag that isLoggedIn returns; nothing else reads it here.
     */
    @Override
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public interface TopicListener {
    }
}
