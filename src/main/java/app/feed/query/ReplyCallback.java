/*
 * Turns a reply_conversation engine response into exactly one ConversationRepository.ReplyResult,
 * followed by completion.
 */
package app.feed.query;

import com.melvodex.base.network.engine.EngineResponse;

import app.core.ForumMapParser;
import app.network.request.BaseResponseListener;
import app.util2.AnalyticsHelper;

import java.util.HashMap;

import rx.Subscriber;

public class ReplyCallback extends BaseResponseListener {
    public final Subscriber subscriber;

    public ReplyCallback(ReplySubscriber replySubscriber, Subscriber subscriber) {
        super();
        this.subscriber = subscriber;
    }

    @Override
    public void onResult(EngineResponse engineResponse) {
        ConversationRepository.ReplyResult result = new ConversationRepository.ReplyResult();
        // convId is filled only when the engine succeeds and "result" is true; otherwise it stays
        // null.
        if (engineResponse.isSuccess()) {
            ForumMapParser parser = new ForumMapParser((HashMap) engineResponse.getResponse());
            if (AnalyticsHelper.boolPrefValue(false, parser, "result")) {
                result.success = true;
                result.convId = parser.getString("conv_id", "");
                result.message = parser.getString("result_text", "");
            } else {
                result.success = false;
                result.message = parser.getString("result_text", "");
            }
        } else {
            // Transport failures carry the engine error message instead of the server's
            // result_text.
            result.success = false;
            result.message = engineResponse.getErrorMessage();
        }
        // Errors are reported through the result object, so subscribers never see onError from
        // this callback.
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
