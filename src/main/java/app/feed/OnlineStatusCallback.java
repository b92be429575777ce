/*
 * Converts one engine response into an online users result through OnlineUsersFetcher.toResult,
 * using the loader's owner. It then emits that single result and completes the stream.
 */
package app.feed;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;
import rx.Emitter;

public class OnlineStatusCallback extends BaseResponseListener {
    public final AdvancedOnlineUsersLoader helper;
    public final Emitter emitter;

    public OnlineStatusCallback(AdvancedOnlineUsersLoader helper, Emitter emitter) {
        this.helper = helper;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        emitter.onNext(OnlineUsersFetcher.toResult(this.helper.owner, response));
        emitter.onCompleted();
    }
}
