/*
 * After a sign-in finishes, sends the stored request again with the saved call method.
 */
package app.network.request;

import account.request.LoginTask;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

/**
 * 登录回调请求
 */
public final class LoginCallback implements LoginTask.SignInCallback {

    public final LoginListener listener;
    public final LoginParams request;
    public final MelvodexEngine.CallMethod method;

    public LoginCallback(LoginListener listener, LoginParams request, MelvodexEngine.CallMethod method) {
        this.listener = listener;
        this.request = request;
        this.method = method;
    }

    @Override
    public void onSignInStatus(ForumStatus status) {
        // The request is sent again only when both the listener and the new forum status report
        // logged in; in every other case nothing happens.
        if (!listener.isLoggedIn() || !status.isLogin()) {
            return;
        }
        request.send(method);
    }

    @Override
    public void onSignInFailed(int key, String errrorMessage, String loginInfo) {
        // 登录失败回调
    }

}
