/*
 * Adapts login callbacks to an emitter: each callback emits one item and completes. A failed login
 * emits null instead of an error, so downstream stages must accept a null status.
 */
package app.feed.forum;

import com.melvodex.base.forum.ForumStatus;

import app.core.ForumRequest;

import rx.Emitter;

public class LoginEmitterCallback implements ForumRequest.ForumLoadCallback {

    public final Emitter emitter;
    public LoginEmitterCallback(ForumLoginAction parent, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onLoginSuccess(ForumStatus status) {
        emitter.onNext(status);
        emitter.onCompleted();
    }

    @Override
    public void onLoginError(int errorResultCode, String errorMessage) {
        emitter.onNext(null);
        emitter.onCompleted();
    }
}
