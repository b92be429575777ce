/*
 * Finishes the emitter from ForumCreateAction with exactly one value, the parsed ApiResponse for a
 * JSON object reply or null for anything else, then completes. The action passed to the
 * constructor is not kept.
 */
package app.feed.forum;

import account.request.HttpClient;
import app.network.request.ApiResponse;

import org.json.JSONObject;

import rx.Emitter;

public class ForumCreateCallback extends HttpClient.ResponseCallback {
    public final Emitter emitter;

    public ForumCreateCallback(ForumCreateAction action, Emitter emitter) {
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
