/*
 * Starts the avatar upload step of sign-up: it reads the trimmed email and password, packs them
 * with the derived username, the bound avatar URL and the sign-up action type into an intent for
 * the avatar activity, and starts it. It then logs an analytics event, or writes an error log line
 * when no account session is logged in.
 */
package app.onboarding2;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.TIDSignActionType;

import java.util.HashMap;

import app.constants.UserSession;
import app.endless.AdHelper;
import app.util2.AnalyticsHelper;

/**
 * 注册按钮点击监听器
 */
public class SignUpClickListener implements View.OnClickListener {
    public final SignUpFragment host;

    public SignUpClickListener(SignUpFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        String email = AnalyticsHelper.trimmedValidatedText(host.usernameEditText);
        String password = AnalyticsHelper.trimmedValidatedText(host.passwordEditText);

        Intent intent = new Intent(host.activity, ObUploadAvatarActivity.class);
        intent.putExtra("action_type", TIDSignActionType.SIGN_UP);

        // The two flags are always opposite: saving a profile turns the onboarding theme off, and
        // a plain sign-up turns it on.
        if (host.saveProfile) {
            intent.putExtra("intent_bool_is_save_profile", true);
            intent.putExtra("is_onboarding_theme", false);
        } else {
            intent.putExtra("intent_bool_is_save_profile", false);
            intent.putExtra("is_onboarding_theme", true);
        }

        intent.putExtra("password", password);
        intent.putExtra("email", email);
        // host.username was set during email validation, from the bound username or the text
        // before the at sign, and may since have been replaced by the email check's answer.
        intent.putExtra("username", host.username);
        intent.putExtra("avatar_url", host.bindAvatarUrl);
        host.activity.startActivity(intent);

        // 埋点统计
        if (UserSession.getInstance().isLoggedIn()) {
            HashMap<String, String> map = AnalyticsHelper.singletonMap("AccountType", "Email");
            MelvodexTracker.getInstance().trackEventWithParams(
                    "Bound TTID View : Sign Up", map);
        } else {
            AdHelper.log("SignUp : FATAL ERROR Melvodex Id Not Login", new String[0]);
        }
    }
}
