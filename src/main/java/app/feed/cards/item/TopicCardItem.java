/*
 * Holds one feed card's content, either a topic or a blog entry, plus the look it is drawn with.
 */
package app.feed.cards.item;

import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.bean.BlogListItem;

/** One topic (or blog entry) card of a feed; type picks the card's look (2: compact). */
public class TopicCardItem {
    public Topic topic;
    public BlogListItem blogItem;
    public int type;

    /**
     * A topic card made this way has type 0, the default look.
     */
    public TopicCardItem(Topic topic) {
        this(topic, 0);
    }

    public TopicCardItem(Topic topic, int type) {
        this.topic = topic;
        this.type = type;
    }

    /**
     * A blog card leaves topic null, so readers must check which of topic and blogItem is set.
     */
    public TopicCardItem(BlogListItem blogItem, int type) {
        this.blogItem = blogItem;
        this.type = type;
    }
}
