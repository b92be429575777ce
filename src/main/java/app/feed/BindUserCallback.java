/*
 * Adapts the bind response to an Rx emitter: success becomes one TRUE followed by completion, and
 * anything else becomes onError.
 */
package app.feed;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import app.network.request.BaseResponseListener;

import rx.Emitter;

/** Result of user_bind_ttid: emits whether the forum account was bound, or the server's error. */
public class BindUserCallback extends BaseResponseListener {
    public final BindTtidAction action;
    public final Emitter emitter;

    public BindUserCallback(BindTtidAction action, Emitter emitter) {
        this.action = action;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        // A null response counts as failure with an empty message instead of causing a
        // NullPointerException.
        if (response == null || !response.isSuccess()) {
            // onError ends the stream without onCompleted; only success completes it.
            emitter.onError(new TkRxException(response == null ? "" : response.getErrorMessage()));
            return;
        }
        emitter.onNext(Boolean.TRUE);
        emitter.onCompleted();
    }
}
