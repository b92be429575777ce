/*
 * Adapts a get_quote_conversation engine response into Rx events that carry the quote text.
 */
package app.feed.query;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import app.core.ForumMapParser;
import app.network.request.BaseResponseListener;

import java.util.HashMap;

import rx.Subscriber;

public class QuoteCallback extends BaseResponseListener<HashMap> {
    public final Subscriber subscriber;

    public QuoteCallback(QuoteConversationSubscriber quoteConversationSubscriber, Subscriber subscriber) {
        super();
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(EngineResponse<HashMap> response) {
        if (!response.isSuccess()) {
            subscriber.onError(new TkRxException(response));
        } else {
            // Emits the text_body string, or "" when it is absent, and then completes; a failed
            // response becomes a TkRxException error instead.
            subscriber.onNext(new ForumMapParser(response.getResponse()).getString("text_body", ""));
            subscriber.onCompleted();
        }
    }
}
