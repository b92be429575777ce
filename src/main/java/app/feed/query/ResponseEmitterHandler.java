/*
 * Forwards one engine response for TopicRequestAction into an Rx emitter as a single item, then
 * completes. No parsing happens here; the EngineResponse is emitted as received.
 */
package app.feed.query;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class ResponseEmitterHandler extends BaseResponseListener {
    public final Emitter emitter;

    public ResponseEmitterHandler(TopicRequestAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
