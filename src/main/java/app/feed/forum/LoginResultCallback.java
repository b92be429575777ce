/*
 * Adapts ForumLoginRequest callbacks to an emitter, emitting one status and then completing. On
 * failure it emits the status SessionLoginAction started with, so the stream goes on with the
 * earlier status instead of failing.
 */
package app.feed.forum;

import com.melvodex.base.forum.ForumStatus;

import account.request.ForumLoginRequest;

import rx.Emitter;

public class LoginResultCallback implements ForumLoginRequest.ForumLoadCallback {

    public final SessionLoginAction parent;
    public final Emitter emitter;

    public LoginResultCallback(SessionLoginAction parent, Emitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void onLoginSuccess(ForumStatus forumStatus) {
        emitter.onNext(forumStatus);
        emitter.onCompleted();
    }

    @Override
    public void onLoginError(int errorResultCode, String errorMessage, String errorDescription) {
        // The error code, message and description are dropped; only the earlier status goes
        // downstream.
        emitter.onNext(parent.status);
        emitter.onCompleted();
    }
}
