/*
 * Submits the bind form. It reads the trimmed username and password, shows a progress dialog on a
 * new sign-in helper, and signs in with them plus the fragment's bind email and avatar uri.
 * LoginCallback receives that same helper instance.
 */
package app.onboarding2;

import android.view.View;

import app.signin.FeedNavigator;
import app.signin.SocialSignInHelper;
import app.util2.AnalyticsHelper;

public class SubmitClickListener implements View.OnClickListener {

    public final BindTidFragment fragment;

    public SubmitClickListener(BindTidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String username = AnalyticsHelper.trimmedText(fragment.usernameEdit);
        String password = AnalyticsHelper.trimmedText(fragment.passwordEdit);

        SocialSignInHelper signInHelper = new SocialSignInHelper(fragment.activity);
        signInHelper.showProgressDialog();
        new FeedNavigator(fragment.activity).signIn(username, fragment.bindEmail, password, fragment.avatarUri, new LoginCallback(fragment, signInHelper));
    }
}
