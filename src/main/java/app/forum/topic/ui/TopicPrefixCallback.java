/*
 * Feeds a loaded topic's prefix into an Rx emitter as one item followed by completion. A null
 * topic or a failed load ends the stream with a TkRxException instead.
 */
package app.forum.topic.ui;

import com.melvodex.base.util.TkRxException;
import com.melvodex.postlib.model.Topic;

import app.follow.QuoteSender;
import rx.Emitter;

public class TopicPrefixCallback implements QuoteSender.TopicListener {

    public final Emitter emitter;

    public TopicPrefixCallback(FetchUnreadThreadAction parent, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onTopicLoaded(Topic topic, String responseText) {
        if (topic != null) {
            emitter.onNext(topic.getPrefix());
            emitter.onCompleted();
        } else {
            emitter.onError(new TkRxException(""));
        }
    }

    @Override
    public void onTopicFailed(boolean isLogin, String errMsg, String responseString) {
        emitter.onError(new TkRxException(""));
    }
}
