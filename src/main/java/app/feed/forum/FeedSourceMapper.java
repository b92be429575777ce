/*
 * Maps a topic list from the search flow to a follow-up Observable. When the request has been
 * cancelled it wraps the topics unchanged; otherwise it runs TopicListLoadAction over them with a
 * TopicJsonUpdater and the request's forum id.
 */
package app.feed.forum;

import com.melvodex.postlib.model.Topic;

import app.forum.home.topics.TopicJsonUpdater;
import app.forum.home.topics.TopicListLoadAction;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class FeedSourceMapper implements Func1<ArrayList<Topic>, Object> {
    public final SearchTopicRequest request;

    public FeedSourceMapper(SearchTopicRequest request) {
        this.request = request;
    }

    @Override
    public Object call(ArrayList<Topic> topics) {
        if (request.cancelled) {
            return Observable.just(topics);
        }
        TopicJsonUpdater jsonUpdater = new TopicJsonUpdater(request.context, null);
        String forumId = String.valueOf(request.forum.getId());
        // BUFFER keeps every item the action emits until the subscriber takes it.
        return Observable
                .create(new TopicListLoadAction(
                        jsonUpdater,
                        topics,
                        forumId
                ), Emitter.BackpressureMode.BUFFER);
    }
}
