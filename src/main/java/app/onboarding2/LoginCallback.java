/*
 * Handles a login result for BindTidFragment, closing the sign-in helper's progress dialog and, on
 * success, hiding the keyboard and opening the feed from the fragment's activity.
 */
package app.onboarding2;

import app.network.request.ApiResponse;
import app.signin.FeedNavigator;
import app.signin.SocialSignInHelper;
import app.util.ForumUtils;

public class LoginCallback implements FeedNavigator.LoginListener {

    /**
     * The fragment supplies the activity and the username field; the helper owns the progress
     * dialog.
     */
    public final BindTidFragment bindFragment;
    public final SocialSignInHelper loginManager;

    public LoginCallback(BindTidFragment bindFragment, SocialSignInHelper loginManager) {
        this.bindFragment = bindFragment;
        this.loginManager = loginManager;
    }

    @Override
    public void onResult(boolean success, ApiResponse response) {
        // Every result dismisses the progress dialog and is tracked. Only success hides the
        // keyboard and opens the feed.
        loginManager.dismissProgressDialog();
        BindTidFragment.trackBindResult(bindFragment, success, response);
        if (success) {
            ForumUtils.hideKeyboardFromView(bindFragment.activity, bindFragment.usernameEdit);
            FeedNavigator.openFeed(bindFragment.activity, false);
        }
    }
}
