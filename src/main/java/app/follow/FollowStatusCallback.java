/*
 * Ajax callback that turns the raw reply into a ParseResult with a success flag and description
 * text, emits it as one item and then completes the emitter.
 */
package app.follow;

import account.request.ApiClient;

import app.award.ParseResult;
import app.network.request.ApiResponse;

import rx.Emitter;

public class FollowStatusCallback extends ApiClient.AjaxCallback {
    public final Emitter emitter;

    public FollowStatusCallback(FollowAddAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object o) {
        ApiResponse apiResponse = ApiResponse.parse(o);
        ParseResult parseResult = new ParseResult();
        // A reply that cannot be parsed gives complete false and no text, so subscribers still get
        // one item rather than an error.
        if (apiResponse == null) {
            parseResult.complete = false;
        } else {
            parseResult.complete = apiResponse.success;
            parseResult.text = apiResponse.description;

        }
        emitter.onNext(parseResult);
        emitter.onCompleted();
    }
}
