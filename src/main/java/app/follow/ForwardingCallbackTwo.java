/*
 * Engine listener that passes each result unchanged to the wrapped listener, or drops it when that
 * listener is null; the owner argument is not stored.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

public class ForwardingCallbackTwo extends BaseResponseListener {
    public final BaseResponseListener callback;

    public ForwardingCallbackTwo(QuoteSender owner, BaseResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(EngineResponse response) {
        if (this.callback != null) {
            this.callback.onResult(response);
        }
    }
}
