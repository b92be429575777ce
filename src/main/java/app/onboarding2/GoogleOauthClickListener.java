/*
 * Starts Google sign-in from the onboarding login fragment and records a result click when the
 * fragment was opened from either end-of-onboarding source. Unlike the Facebook path, no interest
 * selection is saved first.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

public class GoogleOauthClickListener implements View.OnClickListener {

    public final OnboardingLoginFragment2 fragment;

    public GoogleOauthClickListener(OnboardingLoginFragment2 fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        fragment.socialLoginHelper.startGoogleLogin();

        if ("type_for_end_ob".equals(fragment.dataFrom) || "type_end_ob_search".equals(fragment.dataFrom)) {
            MelvodexTracker.getInstance().trackEventField("ob_result_click", "Type", "Google");
        }
    }
}
