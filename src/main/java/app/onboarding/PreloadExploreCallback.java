/*
 * Relays the explore preload outcome to its emitter. A reply is passed on unparsed and followed by
 * completion, while a request failure ends the stream with onError instead.
 */
package app.onboarding;

import account.request.ApiClient;

import okhttp3.Call;

import rx.Emitter;

public class PreloadExploreCallback extends ApiClient.AjaxCallback {
    public final Emitter emitter;

    public PreloadExploreCallback(PreloadExploreAction preloadExploreAction,
            Emitter emitter) {
        this.emitter = emitter;
    }

    @Override public void onResponse(Object object) {
        emitter.onNext(object);
        emitter.onCompleted();
    }

    @Override public void onError(Call call, Exception e) {
        emitter.onError(e);
    }
}
