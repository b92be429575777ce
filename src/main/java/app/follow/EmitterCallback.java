/*
 * Engine listener that bridges a callback into Rx: it emits the raw engine response as one item,
 * then completes the emitter; the requester argument is not stored.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class EmitterCallback extends BaseResponseListener {
    public final Emitter emitter;

    public EmitterCallback(QuoteSender requester, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse responses) {
        emitter.onNext(responses);
        emitter.onCompleted();
    }
}
