/*
 * Completes the emitter from ForumDescriptionRequest with one value: the parsed ApiResponse when
 * the reply is a JSON object, otherwise null. The Action1 given to the constructor is ignored.
 */
package app.feed.forum;

import account.request.HttpClient;
import app.network.request.ApiResponse;

import org.json.JSONObject;

import rx.Emitter;
import rx.functions.Action1;

public class ForumUpdateCallback extends HttpClient.ResponseCallback {
    public final Emitter emitter;

    public ForumUpdateCallback(Action1 create, Emitter emitter) {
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
