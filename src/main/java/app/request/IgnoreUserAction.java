/*
 * Runs UserActionRequest.ignoreUser on the subscribing thread as an Rx emitter action. The call's
 * result is emitted as a single value, followed by completion.
 */
package app.request;

import account.request.UserActionRequest;
import rx.Emitter;
import rx.functions.Action1;

/**
 * Ignores (flag 1) or stops ignoring (flag 0) a forum user, emitting the UserActionResult.
 */
public class IgnoreUserAction implements Action1<Emitter<Object>> {

    public final UserActionRequest request;
    public final String userId;
    public final int flag;

    public IgnoreUserAction(UserActionRequest request, String userId, int flag) {
        this.request = request;
        this.userId = userId;
        this.flag = flag;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        // The request is made synchronously inside call, so the thread it runs on is set by
        // subscribeOn at the use site.
        emitter.onNext(request.ignoreUser(userId, flag));
        emitter.onCompleted();
    }
}
