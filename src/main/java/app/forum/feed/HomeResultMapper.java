/*
 * Map stage of an Rx chain: each incoming value is cast to TopicListService.TopicListResult, and
 * any other type throws ClassCastException. The value is then replaced by whatever the fragment's
 * static filterReadTopics returns for it.
 */
package app.forum.feed;

import app.feed.query.TopicListService;
import rx.functions.Func1;

// Passes each TopicListResult through ForumFeedFragment.filterReadTopics.
public class HomeResultMapper implements Func1 {

    public final ForumFeedFragment home;

    public HomeResultMapper(ForumFeedFragment home) {
        this.home = home;
    }

    @Override
    public Object call(Object result) {
        return ForumFeedFragment.filterReadTopics(home, (TopicListService.TopicListResult) result);
    }
}
