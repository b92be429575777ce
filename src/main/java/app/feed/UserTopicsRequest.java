/*
 * Turns get_user_topic and get_user_reply_post engine replies into a TopicListPage for a
 * UserTopicsListener. Both methods are handled the same way: each array element is parsed as a
 * topic with the forum status, the list goes into stickyTopics, and hasMore carries the response's
 * success flag. Other methods are ignored. The listener must be set to a UserTopicsListener before
 * a matching reply arrives.
 */
package app.feed;

import android.content.Context;

import app.feed.helper.FeedHelper;
import app.forum.data.TopicListPage;
import app.network.request.LoginListener;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gets user topics and replies.
 */
public class UserTopicsRequest implements LoginListener {
    public String searchId;
    public ForumStatus forumStatus;
    public Context context;
    public MelvodexEngine engine;
    public UserTopicsCallback listener;

    public UserTopicsRequest(Context context, ForumStatus forumStatus) {
        Context applicationContext = context.getApplicationContext();
        // Uses the application context when there is one, and the engine reports back to this
        // object.
        this.context = applicationContext != null ? applicationContext : context;
        this.forumStatus = forumStatus;
        engine = new MelvodexEngine(this, this.forumStatus, this.context, null);
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {

    }

    @Override
    public void onResult(EngineResponse response) {
        if (response.getMethod().equals("get_user_topic")) {
            List<Topic> topics = new ArrayList<>();
            TopicListPage topicListPage = new TopicListPage();
            // hasMore is the success flag here, so a failed reply gives false.
            topicListPage.hasMore = response.isSuccess();
            // A non-array body, such as null or a map, leaves the list empty but still notifies
            // the listener.
            if (response.getResponse(true) instanceof Object[]) {
                Object[] topicArray = (Object[]) response.getResponse(true);
                for (int i = 0; i < topicArray.length; i++) {
                    // Each element must be a map.
                    HashMap hash = (HashMap) topicArray[i];
                    Topic topic = FeedHelper.parseTopicWithForum(hash, null, context, forumStatus);
                    topics.add(topic);
                }
            }
            topicListPage.stickyTopics = topics;
            ((UserTopicsListener) listener).onUserTopicsLoaded(topicListPage);
        } else if (response.getMethod().equals("get_user_reply_post")) {
            List<Topic> topics = new ArrayList<>();
            TopicListPage topicListPage = new TopicListPage();
            topicListPage.hasMore = response.isSuccess();
            if (response.getResponse(true) instanceof Object[]) {
                Object[] topicArray = (Object[]) response.getResponse(true);
                for (int i = 0; i < topicArray.length; i++) {
                    HashMap hash = (HashMap) topicArray[i];
                    Topic topic = FeedHelper.parseTopicWithForum(hash, null, context, forumStatus);
                    topics.add(topic);
                }
            }
            topicListPage.stickyTopics = topics;
            ((UserTopicsListener) listener).onUserTopicsLoaded(topicListPage);
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Always false; setLoggedIn stores nothing.
        return false;
    }

    public interface UserTopicsCallback {
    }

    /**
     * Receives the topics or replies of a user.
     */
    public interface UserTopicsListener extends UserTopicsCallback{
        void onUserTopicsLoaded(TopicListPage result);
    }
}
