/*
 * Continues a login from the onboarding login screen: on success it syncs forums, then sends a
 * profile update request flagged with whether any forums are cached and hands its answer to a
 * LoginCallbackAdapter. On failure it only dismisses the progress dialog.
 */
package app.onboarding2;

import app.feed.forum.ProfileUpdateRequest;
import app.network.request.ApiResponse;
import app.signin.FeedNavigator;
import app.util.ForumUtils;
import app.onboarding.interest.ForumCache;

/**
 * 注册结果监听器
 */
public class SignUpResultListener implements FeedNavigator.LoginListener {
    public final OnboardingLoginFragment host;

    public SignUpResultListener(OnboardingLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onLoginResult(boolean success, ApiResponse response) {
        if (success) {
            OnboardingLoginFragment.syncForums(host);

            // 导入论坛配置
            ProfileUpdateRequest request = new ProfileUpdateRequest(host.activity);
            request.hasForums = ForumUtils.isNotEmpty(ForumCache.ForumCacheHolder.instance.getForums(host.activity));
            request.send(new LoginCallbackAdapter(host));
        } else {
            host.loginManager.dismissProgressDialog();
        }
    }
}
