/*
 * Makes sure a forum status is logged in before it is used, then emits one status. A status that
 * is logged in and not expired is emitted as is. Otherwise it logs in either through SSO with only
 * a username or with a stored username and password, and LoginResultCallback emits the new status
 * or falls back to this one. With no usable credentials the current status is passed on unchanged
 * instead of failing.
 */
package app.feed.forum;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.constants.UserSession;
import app.core.StringUtils;

import account.request.ForumLoginRequest;

import rx.Emitter;
import rx.functions.Action1;

public class SessionLoginAction implements Action1 {

    public final SearchTopicRequest searchParams;
    public final ForumStatus status;

    public SessionLoginAction(SearchTopicRequest request, ForumStatus status) {
        this.searchParams = request;
        this.status = status;
    }

    @Override
    public void call(Object o) {
        @SuppressWarnings("unchecked") Emitter emitter = (Emitter) o;
        // A valid session returns early, before any login request is built.
        if (status.isLogin() && !status.loginExpire) {
            emitter.onNext(status);
            emitter.onCompleted();
            return;
        }
        ForumLoginRequest loginRequest =
                new ForumLoginRequest(searchParams.context, status, MelvodexEngine.CallMethod.SNC);
        loginRequest.setTimeouts(10, 10);
        ForumLoginRequest.ForumLoadCallback callback = new LoginResultCallback(this, emitter);
        // SSO path: the app user is not logged in, the forum uses SSO sign-in or login, and there
        // is a username but no saved password, so login is called with a null password.
        if (!UserSession.getInstance().isLoggedIn() &&
                (status.isSsoSign() || status.isSsoLogin())
                && !StringUtils.isEmpty(status.melvodexForum.getUserName())
                && !status.melvodexForum.hasPassword()) {
            loginRequest.login(status.melvodexForum.getUserName(),
                    null, null, false,
                    false, false, null, false, callback, null);
        } else if (! StringUtils.isEmpty(status.melvodexForum.getUserName())
                && status.melvodexForum.hasPassword()) {
            loginRequest.login(status.melvodexForum.getUserName(),
                    status.melvodexForum.getPassword(), true,
                    false, false, false,
                    callback, null);
        } else {
            // For example, a forum with no username is passed on without a login attempt.
            emitter.onNext(status);
            emitter.onCompleted();
        }
    }
}
