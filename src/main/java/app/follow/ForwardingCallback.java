/*
 * Engine listener that passes each result unchanged to the wrapped listener, or drops it when that
 * listener is null; QuoteSender passes null here for requests whose result is not reported.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

public class ForwardingCallback extends BaseResponseListener {
    public final BaseResponseListener callback;

    public ForwardingCallback(QuoteSender owner, BaseResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(EngineResponse response) {
        if (this.callback != null) {
            this.callback.onResult(response);
        }
    }
}
