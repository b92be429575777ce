/*
 * Appends fetched topics to a SytariaLoader and ends its load.
 */
package app.feed;

import com.melvodex.postlib.model.Topic;

import app.topic.feed.SytariaState;

import java.util.ArrayList;

public class TopicsResultHandler implements TopicFetcher.TopicsListener {
    public final SytariaLoader owner;

    public TopicsResultHandler(SytariaLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onTopicsFetched(SytariaState topics) {
        // update topic list
        if(topics != null){
            ArrayList<Topic> newTopics = (ArrayList) topics.topics;
            // The owner's callback fires only when new topics were added, and it receives the
            // whole accumulated list.
            if (newTopics != null && newTopics.size() > 0) {
                owner.topics.addAll(newTopics);
                owner.callback.onLoaded(owner.topics, false);
            }
        }
        // finishLoad runs on every result, including null or empty ones, so a failed fetch still
        // ends the load.
        owner.finishLoad();
    }
}
