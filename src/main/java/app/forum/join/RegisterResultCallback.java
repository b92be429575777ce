/*
 * Handles the outcome of a registration started by SsoRegisterRequest. It calls refresh on a
 * LoadingHost activity, then shows the server's message as a short toast when registration failed.
 */
package app.forum.join;

import com.melvodex.base.forum.ForumStatus;

import app.forum.menu.LoadingHost;
import app.core.StringUtils;
import app.core.ToastUtils;

public class RegisterResultCallback implements ForumLoginHelper.LoginCallback {
    public final SsoRegisterRequest fragment;

    public RegisterResultCallback(SsoRegisterRequest fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean loginSucceed, ForumStatus newForumStatus, String loginResultMessage, String loginActionUrl, boolean emailVerificationEnables) {
        if (fragment.activity instanceof LoadingHost) ((LoadingHost) fragment.activity).refresh();
        // A failure with an empty message shows no toast, and a success shows nothing here.
        if (!loginSucceed && !StringUtils.isEmpty(loginResultMessage)) {
            ToastUtils.showShort(fragment.activity, loginResultMessage);
        }
    }
}
