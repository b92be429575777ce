/*
 * Emits one OnlineUsersResult, built from the engine response by OnlineUsersFetcher.toResult with
 * the emitter's fetcher, then completes. Each subscription thus yields exactly one value.
 */
package app.feed;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.BaseResponseListener;
import rx.Emitter;

public class OnlineUsersCallback extends BaseResponseListener {
    public final OnlineUsersEmitter helper;
    public final Emitter emitter;

    public OnlineUsersCallback(OnlineUsersEmitter helper, Emitter emitter) {
        this.helper = helper;
        this.emitter = emitter;
    }

    @Override
    public void onResult(EngineResponse response) {
        OnlineUsersFetcher.OnlineUsersResult result = OnlineUsersFetcher.toResult(helper.helper, response);
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
