/*
 * Groups one matching topic with the matching posts found in it, for the post search list.
 */
package app.search;

import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import java.util.ArrayList;

/**
 * One topic row of the post search, with the matching posts shown under it.
 */
public class TopicResultItem {
    public Topic topic;
    public ArrayList<TopicReplyInfoBean> replies = new ArrayList<>();

    public TopicResultItem(Topic topic, TopicReplyInfoBean reply) {
        this.topic = topic;
        // A null reply leaves the list empty, so the topic shows as a group with no children.
        if (reply != null) {
            replies.add(reply);
        }
    }
}
