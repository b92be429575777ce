/*
 * Builds the most-recent section of the forum home feed as one FeedItem per topic-list result,
 * tagged with the forum id. A failed result gives a hidden item carrying the error. A successful
 * one gives a list of at most five TopicCardItems in the order received.
 */
package app.forum.feed;

import com.boiseriders.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import app.feed.query.TopicListService;
import app.feed.cards.item.TopicCardItem;
import app.forum.data.FeedItem;
import app.util.ForumUtils;
import rx.functions.Func1;

// Maps recent topic results (capped at 5) to a FeedItem.
public class RecentFeedMapper implements Func1 {

    public final ForumFeedFragment home;

    public RecentFeedMapper(ForumFeedFragment home) {
        this.home = home;
    }

    @Override
    public Object call(Object result) {
        TopicListService.TopicListResult listResult = (TopicListService.TopicListResult) result;
        FeedItem item = new FeedItem(9);
        item.position = home.forumStatus.getId();
        item.label = home.getString(R.string.most_recent);

        // No value list is assigned on failure; the error code is kept in itemCount and the
        // message in tag for the consumer.
        if (!listResult.success) {
            item.visible = false;
            item.itemCount = listResult.errorCode;
            item.tag = listResult.errorMessage;
        } else {
            ArrayList<TopicCardItem> items = new ArrayList<>();
            // When isNotEmpty is false, value is still set, to an empty list.
            if (ForumUtils.isNotEmpty(listResult.topics)) {
                // Example: 8 topics keep indices 0 to 4 through subList; 3 topics are all kept.
                if (listResult.topics.size() <= 5) {
                    for (Topic t : listResult.topics) {
                        items.add(new TopicCardItem(t, 2));
                    }
                } else {
                    for (Topic t : listResult.topics.subList(0, 5)) {
                        items.add(new TopicCardItem(t, 2));
                    }
                }
            }
            item.value = items;
        }
        return item;
    }
}
