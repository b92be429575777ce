/*
 * Sets the host join activity's function to "email_login" before calling getFragment(); while the
 * fragment has no activity stored, a click does nothing.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

/**
 * Switches the join activity to the email login screen.
 *
 * @see OnboardingLoginFragment
 */
public class EmailLoginClickListener implements View.OnClickListener {

    public final OnboardingLoginFragment loginFragment;

    public EmailLoginClickListener(OnboardingLoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(View view) {
        ObJoinActivity activity = loginFragment.activity;
        if (activity != null) {
            activity.function = "email_login";
            activity.getFragment();
        }
    }
}
