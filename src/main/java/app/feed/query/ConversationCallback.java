/*
 * Adapts a get_conversation engine response into Rx events for one subscriber.
 */
package app.feed.query;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import app.feed.helper.FeedHelper;
import app.network.request.BaseResponseListener;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class ConversationCallback extends BaseResponseListener<HashMap> {
    public final Subscriber subscriber;

    public ConversationCallback(Observable.OnSubscribe onSubscribe, Subscriber subscriber) {
        super();
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(EngineResponse<HashMap> response) {
        if (!response.isSuccess()) {
            subscriber.onError(new TkRxException(response));
        } else {
            // A successful response is turned into a Conversation by FeedHelper and emitted once,
            // followed by completion; a failed one ends the stream with a TkRxException that wraps
            // the response.
            subscriber.onNext(FeedHelper.parseConversation(response.getResponse()));
            subscriber.onCompleted();
        }
    }
}
