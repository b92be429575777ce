/*
 * Adapts a mark_conversation_unread engine response into Rx events, emitting only true or an
 * error.
 */
package app.feed.query;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import app.core.ForumMapParser;
import app.network.request.BaseResponseListener;

import java.util.HashMap;

import rx.Subscriber;

public class MarkUnreadCallback extends BaseResponseListener<HashMap> {
    public final Subscriber subscriber;

    public MarkUnreadCallback(MarkUnreadSubscriber markUnreadSubscriber, Subscriber subscriber) {
        super();
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(EngineResponse<HashMap> response) {
        if (!response.isSuccess()) {
            subscriber.onError(new TkRxException(response));
            return;
        }
        ForumMapParser parser = new ForumMapParser(response.getResponse());
        // A missing or false "result" becomes an error carrying result_text, so the subscriber
        // never receives false.
        if (parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)) {
            subscriber.onNext(true);
            subscriber.onCompleted();
        } else {
            subscriber.onError(new TkRxException(parser.getString("result_text", "")));
        }
    }
}
