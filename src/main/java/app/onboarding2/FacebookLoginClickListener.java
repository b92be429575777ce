/*
 * Click handler for the onboarding Facebook login button: it writes a debug log line, starts
 * Facebook login through the host fragment's login manager, and then, only if a session user is
 * already logged in, records the bound-view analytics event tagged with account type Facebook.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

import app.constants.UserSession;
import app.core.LogUtils;
import app.util2.AnalyticsHelper;

import java.util.HashMap;

public class FacebookLoginClickListener implements View.OnClickListener {
    public final OnboardingLoginFragment host;

    public FacebookLoginClickListener(OnboardingLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {

        LogUtils.writeLog("track_account", "Login - FBBtn", 'd');

        host.loginManager.startFacebookLogin();

        if (UserSession.getInstance().isLogin()) {
            HashMap prop = AnalyticsHelper.mapOf("AccountType", "Facebook");
            MelvodexTracker.getInstance().trackEventWithParams("Bound TTID View : Log In", prop);
        }
    }
}
