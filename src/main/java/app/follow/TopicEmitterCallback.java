/*
 * Engine listener for getAnnouncement that emits the raw engine response once and then completes
 * the emitter; the requester argument is not stored.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class TopicEmitterCallback extends BaseResponseListener {
    public final Emitter emitter;

    public TopicEmitterCallback(QuoteSender requester, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse responses) {
        emitter.onNext(responses);
        emitter.onCompleted();
    }
}
