/*
 * Turns a profile update reply into Rx events: the parsed response is emitted, even when parsing
 * yields null, and the stream completes; a transport error goes to onError.
 */
package account.request;

import app.network.request.ApiResponse;

import okhttp3.Call;

import rx.Emitter;

public class ProfileUpdateHandler extends ApiClient.AjaxCallback {

    public final Emitter emitter;

    public ProfileUpdateHandler(ProfileUpdateAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(Object object) {
        ApiResponse resp = ApiResponse.parse(object);
        emitter.onNext(resp);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception e) {
        emitter.onError(e);
    }

}
