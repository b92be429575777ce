/*
 * Completes the emitter from GroupIdCheckOnSubscribe with one value: the parsed ApiResponse when
 * the reply is a JSON object, otherwise null. The source passed to the constructor is not kept.
 */
package app.feed.forum;

import account.request.HttpClient;
import app.network.request.ApiResponse;

import org.json.JSONObject;

import rx.Emitter;

public class NameVerifyCallback extends HttpClient.ResponseCallback {
    public final Emitter emitter;

    public NameVerifyCallback(GroupIdCheckOnSubscribe source, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object object) {
        if (object == null || !(object instanceof JSONObject)) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }
        ApiResponse response = ApiResponse.parse(object);
        emitter.onNext(response);
        emitter.onCompleted();
    }

}
