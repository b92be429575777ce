/*
 * Login listener that turns a silent-token result into Rx emitter events: true plus completion on
 * success, otherwise an error carrying a RuntimeException, with no value emitted.
 */
package app.forum.byo;

import com.melvodex.base.model.UserInfo;
import app.signin.FeedNavigator;

import rx.Emitter;

public class RegisterTokenCallback implements FeedNavigator.LoginListener {
    public final Emitter emitter;

    public RegisterTokenCallback(ForumSubscriptionCheck forumSubscriptionCheck, Emitter emitter) {
        this.emitter = emitter;
    }
    @Override
    public void onTokenResult(boolean success, UserInfo user) {
        if (success) {
            emitter.onNext(true);
            emitter.onCompleted();
        }else emitter.onError(new RuntimeException("Register silent token failed"));
    }
}
