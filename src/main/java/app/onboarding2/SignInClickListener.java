/*
 * Handles the sign-in button of the email login fragment. After clearing focus, it checks that
 * both trimmed fields are filled. It treats the username as an email when it looks like one, and
 * posts the username or the email together with an encoded password. The reply travels through a
 * bridge callback to a result notifier, whose SignActionCallback passes it to a
 * LoginResultListener for the fragment. A progress dialog is shown before the request, and an
 * empty field produces only a toast.
 */
package app.onboarding2;

import android.content.Context;
import android.view.View;

import com.boiseriders.R;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.constants.UserSession;
import app.core.LogUtils;
import app.core.StringUtils;
import app.core.ToastUtils;
import app.endless.AdHelper;
import app.feed.BridgeCallback;
import app.feed.ResultNotifier;
import app.signin.FeedNavigator;
import app.signin.SignActionCallback;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

public class SignInClickListener implements View.OnClickListener {

    public final EmailLoginFragment fragment;

    public SignInClickListener(EmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.usernameInput.clearFocus();
        fragment.passwordInput.clearFocus();
        fragment.usernameInput.setCursorVisible(true);
        fragment.passwordInput.setCursorVisible(true);

        String username = AnalyticsHelper.trimmedText(fragment.usernameInput);
        String password = AnalyticsHelper.trimmedText(fragment.passwordInput);

        if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
            String email = null;
            if (AdHelper.isEmail(username)) {
                email = username;
                username = null;
            }
            fragment.joinActivity.showProgressDialog();
            FeedNavigator navigator = new FeedNavigator(fragment.joinActivity);
            LoginResultListener listener = new LoginResultListener(fragment);
            TIDSignActionType type = TIDSignActionType.SIGN_IN;
            LogUtils.log("track_account", "Helper - StartNormalSignIn", 'd');
            // The logged email is null when the user typed a plain username.
            AdHelper.logAccountEvent("Start Normal Sign In", new String[]{"email", email});
            ResultNotifier notifier = new ResultNotifier(navigator.context);
            notifier.callback = new SignActionCallback(navigator, type, listener);
            HashMap params = AnalyticsHelper.buildBaseParams(notifier.context, false, false);
            if (!StringUtils.isEmpty(username)) {
                params.put("username", username);
            }
            if (!StringUtils.isEmpty(email)) {
                params.put("email", email);
            }
            // Only the encoded password goes into the map, never the raw text.
            params.put("password", ForumUtils.encodePassword(password));
            Context context = notifier.context;
            OkTkAjaxAction action = new OkTkAjaxAction(context);
            action.useSso = true;
            BridgeCallback bridge = new BridgeCallback(notifier);
            // values are sent as strings; entries that fail to convert are skipped
            HashMap stringParams = new HashMap<>();
            // For example, a Boolean value true becomes the string "true".
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                try {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {}
            }
            action.post("https://sso.forum-service.example/v2/signin", stringParams, bridge);
        }
        else {
            ToastUtils.showShort(fragment.getActivity(), fragment.getResources().
                    getString(R.string.tapatalkid_usernameorpasswordoremail_empty));
        }

        // This event is sent on every tap once a session exists, even when a field was empty and
        // no request was made.
        if (UserSession.getInstance().isMelvodexIdLoggedIn()) {
            MelvodexTracker.getInstance().trackEventWithParams("Bound TTID View : Log In", AnalyticsHelper.singletonMap("AccountType", "Email"));
        }
    }
}
