/*
 * Handles the result of the profile update on the avatar upload screen. It dismisses the progress
 * dialog and records a completion event whose Success parameter reflects the outcome. On success
 * it also follows and uploads the cached forum choices, hides the keyboard and opens the feed.
 */
package app.onboarding2;

import java.util.ArrayList;
import java.util.HashMap;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;
import app.network.request.ApiResponse;
import app.onboarding.interest.ForumCache;
import app.onboarding.interest.OnboardingUploader;
import app.signin.FeedNavigator;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

/**
 * 更新完成回调监听器
 */
public class UpdateCompleteCallback implements FeedNavigator.LoginListener {
    public final AvatarUploadFragment host;

    public UpdateCompleteCallback(AvatarUploadFragment host) {
        this.host = host;
    }

    @Override
    public void onLoginResult(boolean success, ApiResponse response) {
        // Dismissed first, so the dialog goes away on both outcomes.
        host.presenter.dismissProgressDialog();

        // 获取已选论坛
        ArrayList<MelvodexForum> forums = ForumCache.ForumCacheHolder.INSTANCE.getForums(host.activity);

        // 埋点统计
        if (success) {
            HashMap<String, String> param = AnalyticsHelper.singletonMap("Success", "true");
            MelvodexTracker.getInstance().trackEventWithParams(
                    "Update ：Update click Complete", param);
            forums.size();
            MelvodexTracker.getInstance();
        } else {
            HashMap<String, String> param = AnalyticsHelper.singletonMap("Success", "false");
            // A failure reason is added only when a response exists; a null response still
            // produces the event with Success set to false.
            if (response != null) {
                param.put("Fail Reason", response.description);
            }
            MelvodexTracker.getInstance().trackEventWithParams(
                    "Update ：Update click Complete", param);
        }

        // 登录成功后的处理
        if (success) {
            OnboardingUploader.followForums(host.activity);
            OnboardingUploader.uploadForums(host.activity);

            // The host's activity is refetched if it is null, because the keyboard helper and feed
            // navigation below need it.
            if (host.activity == null) {
                host.activity = (BaseActivity) host.getActivity();
            }
            ForumUtils.hideKeyboardFromView(host.activity, host.usernameInput);
            FeedNavigator.openFeed(host.activity, false);
        }
    }
}
