package app.signin;

import com.melvodex.base.config.TIDSignActionType;

import app.constants.UserSession;
import app.core.LogUtils;
import app.core.ToastUtils;
import app.feed.ResultNotifier;
import app.network.request.ApiResponse;

/**
 * Ends an app-account sign-in or sign-up: a successful answer's account (au_id, token, username,
 * ...) becomes the signed-in session; a failed one shows the server's description. The listener
 * hears the outcome either way.
 */
public class SignActionCallback implements ResultNotifier.ResultCallback {

    public final FeedNavigator navigator;
    public final TIDSignActionType type;
    public final FeedNavigator.LoginListener listener;

    public SignActionCallback(FeedNavigator navigator, TIDSignActionType type, FeedNavigator.LoginListener listener) {
        this.navigator = navigator;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void onResult(ApiResponse response) {
        boolean success = response != null && response.success && response.data != null
                && response.data.optInt("au_id", 0) > 0;
        if (success) {
            UserSession.getInstance().updateUser(response.data, false);
            LogUtils.log("track_account", "Helper - " + type + " success", 'd');
        } else {
            String message = response == null ? null : response.description;
            if (message != null && message.length() > 0) {
                ToastUtils.showShort(navigator.context, message);
            }
        }
        if (listener != null) {
            listener.onLoginResult(success, response);
            listener.onResult(success, response);
        }
    }
}
