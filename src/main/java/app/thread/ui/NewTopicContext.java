/*
 * Sends subscribe_topic requests through the engine inherited from BaseForumTask and keeps the
 * last forum id. trackReply and sendLike both end in subscribe, and the empty onResult ignores the
 * answers.
 */
package app.thread.ui;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.feed.query.BaseForumTask;

import java.util.ArrayList;

/**
 * Auto-subscribes the user to a topic after a reply or a like (subscribe_topic), and remembers the
 * forum the user last posted in.
 */
public class NewTopicContext extends BaseForumTask {

    public String lastForumId;

    public NewTopicContext(Activity activity, ForumStatus forumStatus) {
        super(activity, forumStatus);
    }

    /**
     * Subscribes after a reply; mode is the subscription mode sent to the forum.
     */
    public void trackReply(String topicId, Integer mode, String from) {
        // A null mode is sent as 0.
        subscribe(topicId, mode == null ? 0 : mode);
    }

    /**
     * Subscribes after a like.
     */
    public void sendLike(String topicId, int mode, String from) {
        subscribe(topicId, mode);
    }

    public void trackForum(String forumId) {
        this.lastForumId = forumId;
    }

    public final void subscribe(String topicId, int mode) {
        // The parameters are positional: the topic id first, then the mode.
        ArrayList<Object> params = new ArrayList<>();
        params.add(topicId);
        params.add(mode);
        engine.callAsync("subscribe_topic", params);
    }

    @Override
    public void onResult(EngineResponse response) {
    }
}
