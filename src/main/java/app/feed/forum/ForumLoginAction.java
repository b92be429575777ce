/*
 * Emits the forum login result for a search request. call builds a login request for the request's
 * context and forum with timeouts of 10, then passes the emitter to a LoginEmitterCallback, which
 * emits one item and completes.
 */
package app.feed.forum;

import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumRequest;

import rx.Emitter;
import rx.functions.Action1;

public class ForumLoginAction implements Action1 {

    public final SearchTopicRequest searchParams;
    public ForumLoginAction(SearchTopicRequest request) {
        searchParams = request;
    }

    @Override
    public void call(Object o) {
        @SuppressWarnings("unchecked")
        Emitter emitter = (Emitter) o;
        ForumRequest loginRequest =
                new ForumRequest(searchParams.context, searchParams.forum, MelvodexEngine.CallMethod.SNC);
        loginRequest.connectTimeout = 10;
        loginRequest.readTimeout = 10;
        // A request that is already cancelled fails the stream at once with a null error, and no
        // login request is sent.
        if (searchParams.cancelled) {
            emitter.onError(null);
        } else {
            loginRequest.load(false, new LoginEmitterCallback(this, emitter));
        }
    }
}
