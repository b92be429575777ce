/*
 * Marks a topic as read through an asynchronous engine call and, when requested, shows a
 * confirmation toast on success. The engine reports back to this object, which also holds the
 * login state through loggedIn.
 */
package app.feed;

import android.app.Activity;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.endless.Analytics;
import app.network.request.LoginListener;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;

public class TopicSubscribeTask implements LoginListener {

    public Activity activity;
    public MelvodexEngine engine;
    public boolean loggedIn;

    public ForumStatus forumStatus;
    public boolean showToast = true;

    public TopicSubscribeTask(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        engine = new MelvodexEngine(this, this.forumStatus, activity, null);
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void markTopicRead(String topicId, boolean toast) {
        showToast = toast;
        loggedIn = false;
        ArrayList list = new ArrayList();
        // The topic id is sent wrapped in a one-element string array as the single parameter.
        list.add(new String[]{topicId});
        engine.callAsync("mark_topic_read", list);
        // Posted right after the request is queued, before the server answers.
        Analytics.postTopicEvent("com.syledor.tapatalkpro.activity|moderate_update", topicId);
    }

    @Override
    public void onResult(EngineResponse response) {
        // showToast is one field shared by all calls. With overlapping calls, the last call's flag
        // decides for every pending reply.
        if (response.isSuccess() && showToast)
            AnalyticsHelper.showToast(this.activity, R.string.mark_read_topic_message, this.activity, 0);
    }
}
