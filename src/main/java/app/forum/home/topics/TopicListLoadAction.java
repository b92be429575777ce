/*
 * Rx Emitter action that collects the topic ids and runs one topic_info fetch. It writes counts
 * and previews into the Topic objects in place and emits the list once fetch answers.
 */
package app.forum.home.topics;

import com.melvodex.postlib.model.Topic;

import org.json.JSONObject;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Completes a list of topics with what the backend knows of them (topic_info: counts, preview
 * images) and emits the same list. An empty list, or a failed call, emits the topics unchanged.
 */
public class TopicListLoadAction implements Action1<Emitter<ArrayList<Topic>>> {

    public final TopicJsonUpdater updater;
    public final ArrayList<Topic> topics;
    public final String forumId;

    public TopicListLoadAction(TopicJsonUpdater updater, ArrayList<Topic> topics, String forumId) {
        this.updater = updater;
        this.topics = topics;
        this.forumId = forumId;
    }

    @Override
    public void call(final Emitter<ArrayList<Topic>> emitter) {
        // Null topics and topics without an id are left out of the request, but they stay in the
        // emitted list.
        ArrayList<String> ids = new ArrayList<>();
        if (topics != null) {
            for (Topic topic : topics) {
                if (topic != null && topic.getId() != null) {
                    ids.add(topic.getId());
                }
            }
        }
        // Handled here because fetch returns without calling back on an empty list, which would
        // leave the emitter open. A null topics list is emitted as null.
        if (ids.isEmpty()) {
            emitter.onNext(topics);
            emitter.onCompleted();
            return;
        }
        // The new updater reuses only the context of the given updater; the given updater's
        // listener is not called.
        new TopicJsonUpdater(updater.context, new TopicJsonUpdater.TopicJsonListener() {
            @Override
            public void onJsonResult(JSONObject json) {
                // A null answer skips the updates, but the list is still emitted and the stream
                // still completes.
                if (json != null) {
                    for (Topic topic : topics) {
                        TopicJsonUpdater.updateTopic(json, topic);
                        TopicJsonUpdater.attachPreview(json, topic);
                    }
                }
                emitter.onNext(topics);
                emitter.onCompleted();
            }
        }).fetch(forumId, ids);
    }
}
