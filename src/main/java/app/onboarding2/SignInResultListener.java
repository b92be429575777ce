/*
 * Completes an onboarding social sign-in. It closes the helper's progress dialog and, on success,
 * follows the cached forums if there are any, uploads them and opens the feed. On failure it only
 * closes the dialog.
 */
package app.onboarding2;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import app.onboarding.interest.ForumCache;
import app.onboarding.interest.OnboardingUploader;
import app.signin.FeedNavigator;
import app.network.request.ApiResponse;

public class SignInResultListener implements FeedNavigator.LoginListener {

    public final OnboardingLoginFragment2 fragment;

    public SignInResultListener(OnboardingLoginFragment2 fragment) { this.fragment = fragment; }

    @Override
    public void onSignInResult(boolean success, ApiResponse response) {
        fragment.socialLoginHelper.dismissProgressDialog();

        if (success) {
            // followForums runs only when the cache holds at least one forum, while uploadForums
            // runs on every success.
            ArrayList<MelvodexForum> forums = ForumCache.ForumCacheHolder.instance.getForums(fragment.activity);
            if (forums.size() > 0) {
                OnboardingUploader.followForums(fragment.activity);
            }

            // the tracker is obtained on both paths, but no event is sent
            if (forums.size() > 0) {
                MelvodexTracker.getInstance();
            }
            else {
                MelvodexTracker.getInstance();
            }

            OnboardingUploader.uploadForums(fragment.activity);

            // The feed opens last, after both upload steps have been started.
            FeedNavigator.openFeed(fragment.activity, false);
        }
    }
}
