/*
 * Starts Facebook sign-in from the onboarding login fragment. When the fragment is hosted by the
 * interest activity, it saves the interest selection first. It then sends analytics events that
 * depend on the session state and on where the fragment was opened from.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.constants.UserSession;
import app.util2.AnalyticsHelper;

public class FacebookOauthClickListener implements View.OnClickListener {

    public final OnboardingLoginFragment2 fragment;

    public FacebookOauthClickListener(OnboardingLoginFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The selection is saved before the login flow begins, not after it returns.
        if (fragment.activity instanceof ObInterestActivity) {
            ((ObInterestActivity) fragment.activity).saveSelection();
        }

        fragment.socialLoginHelper.startFacebookLogin();

        // The bound-account event is sent only for an existing Melvodex ID session. The
        // end-of-onboarding event is independent of it.
        if (UserSession.getInstance().isMelvodexIdLoggedIn()) {
            MelvodexTracker.getInstance().trackEventWithParams("Bound TTID View : Sign Up", AnalyticsHelper.singletonMap("AccountType", "Facebook"));
        }

        // dataFrom comes from the fragment arguments, and only the two end-of-onboarding sources
        // record a result click.
        if ("type_for_end_ob".equals(fragment.dataFrom) || "type_end_ob_search".equals(fragment.dataFrom)) {
            MelvodexTracker.getInstance().trackEventField("ob_result_click", "Type", "Facebook");
        }
    }
}
