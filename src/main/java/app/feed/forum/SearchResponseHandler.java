/*
 * Turns a search_topic engine response into a list of Topic objects, emits that list as one item
 * and then completes. Topics are read from the "topics" array of a map response and tagged with
 * the forum of the request that ran the search. A non-map response, a missing key or a null array
 * all give an empty list.
 */
package app.feed.forum;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;

import app.network.request.BaseResponseListener;
import app.core.ForumMapParser;
import app.feed.helper.FeedHelper;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observer;

public class SearchResponseHandler extends BaseResponseListener {

    public final SearchTopicAction request;
    public final Emitter emitter;

    public SearchResponseHandler(SearchTopicAction action, Emitter emitter) {
        super();
        this.request = action;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        Observer observer = emitter;
        SearchTopicRequest params = request.params;
        ArrayList<Topic> topics = new ArrayList<>();
        // Only a HashMap response is read; any other response emits the empty list.
        if (response.getResponse() instanceof HashMap) {
            ForumMapParser parser = new ForumMapParser((HashMap) response.getResponse());
            HashMap map = parser.map;
            if (map != null && map.containsKey("topics")) {
                Object[] items = (Object[]) parser.getObject("topics");
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        // Entries the helper cannot parse come back null and are skipped, so the
                        // list can be shorter than the array: three items with one unparseable
                        // give two topics.
                        Topic topic = FeedHelper.parseTopicFromMap((HashMap) items[i], params.context);
                        if (topic != null) {
                            // Both the forum object and its id as a string are set, tagging each
                            // topic with the forum that was searched.
                            topic.setMelvodexForum(params.forum);
                            topic.setMelvodexForumId(String.valueOf(params.forum.getId()));
                            topics.add(topic);
                        }
                    }
                }
            }
        }
        // The list is emitted even when empty, through the Observer view of the same emitter.
        observer.onNext(topics);
        emitter.onCompleted();
    }
}
