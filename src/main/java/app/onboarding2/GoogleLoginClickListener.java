/*
 * Click handler for the Google login button: if a session user is already logged in, it first
 * records the bound-view analytics event with account type Google, then starts Google login
 * through the host fragment's login manager, the reverse order of the Facebook handler.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

import app.constants.UserSession;
import app.util2.AnalyticsHelper;

import java.util.HashMap;

public class GoogleLoginClickListener implements View.OnClickListener {
    public final OnboardingLoginFragment host;

    public GoogleLoginClickListener(OnboardingLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (UserSession.getInstance().isLogin()) {
            HashMap prop = AnalyticsHelper.mapOf("AccountType", "Google");
            MelvodexTracker.getInstance().trackEventWithParams("Bound TTID View : Log In", prop);
        }

        host.loginManager.startGoogleLogin();
    }
}
