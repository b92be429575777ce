/*
 * Completes the feed stream with exactly one item. That item is the notification parsed from the
 * response data, or null when the response cannot be parsed or has no data, so subscribers must
 * accept a null item.
 */
package app.feed;

import account.request.HttpClient;
import app.network.request.ApiResponse;
import app.feed.helper.FeedHelper;
import rx.Emitter;

public class JsonResponseCallback extends HttpClient.ResponseCallback {
    public final EngineEmitter owner;
    public final Emitter emitter;

    public JsonResponseCallback(EngineEmitter owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onResult(Object result) {
        ApiResponse res = ApiResponse.parse(result);
        if (res != null && res.data != null) {
            emitter.onNext(FeedHelper.parseNotification(this.owner.helper.context, res.data));
            emitter.onCompleted();
        } else {
            emitter.onNext(null);
            emitter.onCompleted();
        }
    }
}
