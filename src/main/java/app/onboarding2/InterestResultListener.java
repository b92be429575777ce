/*
 * A sign-in callback that saves the interest selection only when its second flag reports success
 * and the fragment is hosted by the interest activity. The first flag is ignored.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;

import app.signin.SocialSignInHelper;

public class InterestResultListener implements SocialSignInHelper.SignInListener {

    public final OnboardingLoginFragment2 fragment;

    public InterestResultListener(OnboardingLoginFragment2 fragment) { this.fragment = fragment; }

    @Override
    public void onSignInResult(boolean success, boolean result_success) {
        if (result_success) {
            if (fragment.activity instanceof ObInterestActivity) {
                ((ObInterestActivity) fragment.activity).saveSelection();
            }
        }
    }
}
