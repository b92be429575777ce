/*
 * Unsubscribes a topic. It marks the topic and the forum's topic record as unsubscribed locally,
 * fires an asynchronous unsubscribe_topic call with the topic id, and shows a confirmation toast
 * at once. None of this waits for the reply, which onResult ignores, so the local state and the
 * toast do not depend on the server's answer.
 */
package app.forum.subscribe;

import android.app.Activity;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import app.network.request.LoginListener;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;

public class UnsubscribeTopicRequest implements LoginListener {

    public Activity activity;
    public boolean loggedIn;
    public MelvodexEngine engine;

    public UnsubscribeTopicRequest(Activity activity) {
        this.activity = activity;
    }

    @Override public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * A null forum status or topic makes this a no-op. Each call builds a new engine with this
     * object as listener and resets loggedIn to false before sending.
     */
    public void unsubscribeTopic(ForumStatus forumStatus, Topic topic) {
        if (forumStatus != null && topic != null) {
            engine = new MelvodexEngine(this, forumStatus, activity, null);
            loggedIn = false;
            ArrayList params = new ArrayList();
            params.add(topic.getId());
            topic.setSubscribe(false);
            engine.callAsync("unsubscribe_topic", params);
            AnalyticsHelper.showToast(activity, R.string.unsubscribe_topic_message, activity, 0);
            // forumStatus.melvodexForum is used unchecked, so it must be non-null here.
            forumStatus.melvodexForum.unSubscribeTopic(topic.getId());
        }
    }

    @Override public void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }

    @Override public void onResult(EngineResponse result) {
    }
}
