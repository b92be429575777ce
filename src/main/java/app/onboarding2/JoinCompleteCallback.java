/*
 * Finishes an email sign-up once the login step reports back: the progress dialog is dismissed on
 * both outcomes, and on success the cached forum choices are followed and uploaded, the keyboard
 * is hidden and the feed opens. When the join activity says the sign-up came from a feed card, one
 * more analytics event is posted.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.network.request.ApiResponse;
import app.onboarding.interest.ForumCache;
import app.onboarding.interest.OnboardingUploader;
import app.signin.FeedNavigator;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

/**
 * 注册完成回调监听器
 */
public class JoinCompleteCallback implements FeedNavigator.LoginListener {
    public final SignUpFragment host;

    public JoinCompleteCallback(SignUpFragment host) {
        this.host = host;
    }

    @Override
    public void onLoginResult(boolean success, ApiResponse response) {
        // Dismissed before the success check, so a failed attempt also leaves no spinner showing.
        host.loader.dismissProgressDialog();

        if (success) {
            // 获取已选论坛
            ArrayList<MelvodexForum> forums = ForumCache.ForumCacheHolder.INSTANCE.getForums(host.activity);

            // Following is skipped when no forum was chosen, while the upload below runs on every
            // success.
            if (forums.size() > 0) {
                OnboardingUploader.followForums(host.activity);
            }

            // 埋点统计
            if (forums.size() > 0) {
                MelvodexTracker.getInstance();
            } else {
                MelvodexTracker.getInstance();
            }

            OnboardingUploader.uploadForums(host.activity);
            ForumUtils.hideKeyboardFromView(host.activity, host.passwordEditText);
            FeedNavigator.openFeed(host.activity, false);

            // The feed-card flag exists only on the join activity, so any other host activity
            // never posts this event.
            if (host.activity instanceof ObJoinActivity) {
                if (((ObJoinActivity) host.activity).fromFeedCard) {
                    AnalyticsHelper.postMessageEvent("Event_name_feed_sign_success");
                }
            }
        }
    }
}
