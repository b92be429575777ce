/*
 * Turns one engine response into Rx emitter events: a null response becomes an error, and anything
 * else is emitted as a SytariaState, then the stream completes.
 */
package sytaria.view;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;
import app.topic.feed.SytariaState;

import rx.Emitter;

public class TopicEmitterCallback extends BaseResponseListener {
    public final Emitter emitter;

    public TopicEmitterCallback(SytariaOnSubscribe subscribe, Emitter emitter) {
        this.emitter = emitter;
    }

    /** Emits value or passes error forwards. */
    @Override
    public void onResult(EngineResponse r) {
        if (r == null) {
            // onError receives null, not a Throwable.
            emitter.onError(null);
        } else {
            SytariaState res = (SytariaState) r.getResponse(true);
            // A failed response whose parsed state is null is still emitted as a null value
            // followed by completion.
            emitter.onNext(res);
            emitter.onCompleted();
        }
    }
}
