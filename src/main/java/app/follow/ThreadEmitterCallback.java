/*
 * Engine listener for TopicPageRequest that emits the raw engine response once and then completes
 * the emitter; the request argument is not stored.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class ThreadEmitterCallback extends BaseResponseListener {
    public final Emitter emitter;

    public ThreadEmitterCallback(TopicPageRequest request, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse responses) {
        emitter.onNext(responses);
        emitter.onCompleted();
    }
}
