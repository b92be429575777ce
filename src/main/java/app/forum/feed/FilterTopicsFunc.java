/*
 * Runs when subscribed. It removes the topics whose ids are in the forum's hidden set, writes the
 * kept list back into the given result, emits that result once and completes.
 */
package app.forum.feed;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.feed.query.TopicListService;
import rx.Emitter;
import rx.functions.Action1;

/** Takes the topics the user hid from this forum's feed out of a topic list result. */
public class FilterTopicsFunc implements Action1<Emitter<TopicListService.TopicListResult>> {
    public final ForumFeedFragment home;
    public final List<Topic> topics;
    public final TopicListService.TopicListResult result;
    public final List topicIds;

    public FilterTopicsFunc(ForumFeedFragment home, List<Topic> topics, TopicListService.TopicListResult result, List topicIds) {
        this.home = home;
        this.topics = topics;
        this.result = result;
        this.topicIds = topicIds;
    }

    @Override
    public void call(Emitter<TopicListService.TopicListResult> emitter) {
        // The stored set is read on every call, so a topic hidden since the last load is filtered
        // too.
        Set<String> hidden = HiddenFeedTopics.get(home.activity, home.forumStatus.getForumId());
        ArrayList<Topic> kept = new ArrayList<>();
        // topics and topicIds are parallel: topicIds.get(i) belongs to topics.get(i), so topicIds
        // must be at least as long. String.valueOf lets ids be numbers or strings. Example: ids
        // [5, 9] with hidden {"9"} keeps only the first topic.
        for (int i = 0; i < topics.size(); i++) {
            if (!hidden.contains(String.valueOf(topicIds.get(i)))) {
                kept.add(topics.get(i));
            }
        }
        // The result object is changed in place and re-emitted, not copied.
        result.topics = kept;
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
