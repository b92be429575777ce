/*
 * Produces the subscribed-discussions section of the home feed: each topic-list result becomes a
 * FeedItem keyed by the forum id. The item is hidden with its error code and message when the
 * request failed; otherwise it holds TopicCardItems for the first topics.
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

// Maps subscribed topic results to a FeedItem with up to 5 subscribed
// discussions rendered as TopicCardItem.
public class SubscribedFeedMapper implements Func1 {

    public final ForumFeedFragment home;

    public SubscribedFeedMapper(ForumFeedFragment home) {
        this.home = home;
    }

    @Override
    public Object call(Object result) {
        TopicListService.TopicListResult listResult = (TopicListService.TopicListResult) result;
        FeedItem item = new FeedItem(8);
        item.position = home.forumStatus.getId();
        item.label = home.getString(R.string.subscribed_discussions);

        // On failure itemCount carries the error code and tag the error message, and value is left
        // unassigned.
        if (!listResult.success) {
            item.visible = false;
            item.itemCount = listResult.errorCode;
            item.tag = listResult.errorMessage;
        } else {
            ArrayList<TopicCardItem> items = new ArrayList<>();
            // A failed isNotEmpty check still assigns an empty list, so a successful result never
            // leaves value unassigned.
            if (ForumUtils.isNotEmpty(listResult.topics)) {
                // Example: 12 subscribed topics yield five cards from subList(0, 5); 4 topics
                // yield four cards.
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
