/*
 * A zip step that merges two topic list results into one card whose position is the forum's
 * numeric id.
 */
package app.forum.feed;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import app.feed.query.TopicListService;
import app.forum.data.FeedItem;
import rx.functions.Func2;

/** Joins the lite forum's announcements and sticky topics into the type 11 card, announcements first. */
public class CombineFunc implements Func2<TopicListService.TopicListResult, TopicListService.TopicListResult, FeedItem> {
    public final ForumFeedFragment home;

    public CombineFunc(ForumFeedFragment home) {
        this.home = home;
    }

    @Override
    public FeedItem call(TopicListService.TopicListResult top, TopicListService.TopicListResult ann) {
        ArrayList<Topic> topics = new ArrayList<>();
        // Arguments arrive as (sticky, announcements), yet announcements are added first. A null
        // or failed result adds nothing, so two failures give an empty card rather than an error.
        if (ann != null && ann.success && ann.topics != null) {
            topics.addAll(ann.topics);
        }
        if (top != null && top.success && top.topics != null) {
            topics.addAll(top.topics);
        }
        return new FeedItem<>(11, home.forumStatus.getId(), topics);
    }
}
