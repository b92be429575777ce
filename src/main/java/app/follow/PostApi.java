package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;

/**
 * Hands the engine response straight to the wrapped listener. A null listener means the response
 * is ignored.
 */
public class PostApi extends BaseResponseListener {
    public final BaseResponseListener callback;

    public PostApi(QuoteSender owner, BaseResponseListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(EngineResponse response) {
        if (this.callback != null) {
            this.callback.onResult(response);
        }
    }
}
