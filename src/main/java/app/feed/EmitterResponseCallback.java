/*
 * Forwards each engine response to an Rx emitter as the next item. It never completes or errors
 * the emitter, and the RemoveAvatarCall argument is not kept.
 */
package app.feed;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

import rx.Emitter;

public class EmitterResponseCallback extends BaseResponseListener {
    public final Emitter emitter;

    public EmitterResponseCallback(RemoveAvatarCall call, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        this.emitter.onNext(response);
    }
}
