/*
 * Receives fetched topic state for a SytariaFragment. When the state is not null, topics extracted
 * from it with argument 13 are appended to announceTopics if any exist. Message 1 is sent to the
 * fragment's handler in both cases.
 */
package sytaria.view;

import app.feed.TopicFetcher;
import app.topic.feed.SytariaState;
import app.util.ForumUtils;

import java.util.ArrayList;

public class ThreadLoadListener implements TopicFetcher.TopicsListener {
    public final SytariaFragment owner;

    public ThreadLoadListener(SytariaFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTopicsFetched(SytariaState state) {
        if (state == null) {
            owner.handler.sendEmptyMessage(1);
            return;
        }
        ArrayList topics = SytariaFragment.extractTopics(owner, state, 13);
        if (!ForumUtils.isCollectionEmpty(topics))
            owner.announceTopics.addAll(topics);

        owner.handler.sendEmptyMessage(1);
    }
}
