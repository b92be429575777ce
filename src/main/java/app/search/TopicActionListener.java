/*
 * Receives card actions taken on a topic in a search result list.
 */
package app.search;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.postlib.model.Topic;

public interface TopicActionListener {
    void onTopicAction(CardActionName actionName, Topic topic);
}
