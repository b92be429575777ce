/*
 * After a rename, takes the refetched topic and posts the title-update event with the topic's id
 * and title under the topicid and topictitle keys. A null topic or a failed fetch posts nothing,
 * and the constructor keeps no reference to its argument.
 */
package app.forum.topic.ui;

import com.melvodex.postlib.model.Topic;

import app.core.ForumEvent;
import app.follow.QuoteSender;
import app.util.ForumUtils;

public class TopicTitleUpdateCallback implements QuoteSender.TopicListener {

    public TopicTitleUpdateCallback(RenameTitleSubscriber parent) {

    }

    @Override
    public void onTopicLoaded(Topic topic, String responseText) {
        if (topic != null) {
            String topicId = topic.getId();
            String topicTitle = topic.getTitle();
            ForumEvent event = new ForumEvent("com.syledor.tapatalkpro.activity|update_topic_title");
            event.getData().put("topicid", topicId);
            event.getData().put("topictitle", topicTitle);
            ForumUtils.postEvent(event);
        }
    }

    @Override
    public void onTopicFailed(boolean isLogin, String errMsg, String responseString) {

    }
}
