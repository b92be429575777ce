/*
 * Sends app-account sign-in and sign-up requests and opens the feed screen. Each sign-in method
 * builds a parameter map from baseParams and adds only non-empty fields through put. It then hands
 * the map to send, which posts it over SSO. The answer goes through ResultNotifier to a
 * SignActionCallback, which updates the session and then calls the LoginListener. openFeed is
 * static and needs only an activity; loadForumAccount never makes a request.
 */
package app.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import java.util.HashMap;
import java.util.Map;

import app.core.StringUtils;
import app.feed.BridgeCallback;
import app.feed.ResultNotifier;
import app.network.request.ApiResponse;
import app.util.ForumUtils;
import app.util2.AnalyticsHelper;

/**
 * Signs the user in to the app account and opens the feed. Written here: what the licence
 * check's forum opening uses (loadForumAccount); the sign-in calls come with their screens.
 */
public class FeedNavigator {

    public final Context context;

    /** Result of a sign-in step; each caller overrides the one it waits for. */
    public interface LoginListener {
        /** A listener waiting for onSignInResult (SignInResultListener) hears it there. */
        default void onLoginResult(boolean success, ApiResponse response) {
            // A listener that overrides onLoginResult replaces this forwarding, so its
            // onSignInResult is then never called from here.
            onSignInResult(success, response);
        }

        /**
         * SignActionCallback calls this right after onLoginResult, so a listener overriding both
         * hears each result in both.
         */
        default void onResult(boolean success, ApiResponse response) {
        }

        default void onSignInResult(boolean success, ApiResponse response) {
        }

        default void onTokenResult(boolean success, UserInfo user) {
        }
    }

    public FeedNavigator(Context context) {
        this.context = context;
    }

    /**
     * Loads the app account's token for the forum, for a user who is not signed in to the app.
     * Without an app session there is no account to register, so the result is a failure.
     */
    public void loadForumAccount(String forumId, LoginListener listener) {
        // A null listener makes the call do nothing.
        if (listener != null) {
            listener.onTokenResult(false, null);
        }
    }

    static final String SIGN_IN_URL = "https://sso.forum-service.example/v2/signin";
    static final String SIGN_UP_URL = "https://sso.forum-service.example/v2/signup";

    /** Opens the signed-in home (the feed) as the only screen. */
    public static void openFeed(Activity activity) {
        openFeed(activity, false);
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the task before the feed starts, so Back cannot
     * return to sign-in. finish() also closes the calling activity. The refresh flag travels as
     * the refresh_feed extra.
     */
    public static void openFeed(Activity activity, boolean refresh) {
        Intent intent = new Intent(activity, AccountEntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("refresh_feed", refresh);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Email or username sign-in; the listener hears onResult/onLoginResult. */
    public void signIn(String username, String email, String password, Uri avatar, LoginListener listener) {
        HashMap<String, Object> params = baseParams();
        put(params, "username", username);
        put(params, "email", email);
        // Unlike the other fields, the password is added even when empty, always encoded by
        // ForumUtils.encodePassword.
        params.put("password", ForumUtils.encodePassword(password));
        send(SIGN_IN_URL, params, TIDSignActionType.SIGN_IN, avatar, listener);
    }

    /** Creates an app account with an email and password. */
    public void signUpWithEmail(String username, String email, String password, Uri avatar, LoginListener listener) {
        HashMap<String, Object> params = baseParams();
        put(params, "username", username);
        put(params, "email", email);
        params.put("password", ForumUtils.encodePassword(password));
        send(SIGN_UP_URL, params, TIDSignActionType.SIGN_UP, avatar, listener);
    }

    /** Signs in (or up) with a Google or Facebook token. */
    public void signInWithSocial(String token, String email, TIDSignActionType type, String username, Uri avatar,
            boolean noAvatar, LoginListener listener) {
        HashMap<String, Object> params = baseParams();
        put(params, "token", token);
        put(params, "email", email);
        put(params, "username", username);
        // Any type other than FACEBOOK_CONNECT is sent as google. The type itself is also passed
        // on to send, so the callback logs it.
        params.put("type", type == TIDSignActionType.FACEBOOK_CONNECT ? "facebook" : "google");
        // Social requests always use the sign-in URL, whatever the type.
        send(SIGN_IN_URL, params, type, avatar, listener);
    }

    /**
     * Identical to signInWithSocial with the same arguments.
     */
    public void login(String token, String email, TIDSignActionType type, String username, Uri avatar,
            boolean noAvatar, LoginListener listener) {
        signInWithSocial(token, email, type, username, avatar, noAvatar, listener);
    }

    HashMap<String, Object> baseParams() {
        return AnalyticsHelper.buildBaseParams(context, false, false);
    }

    /**
     * Skipping values that StringUtils.isEmpty reports empty keeps blank optional fields out of
     * the request. For example, an email-only sign-in sends no username key.
     */
    static void put(HashMap<String, Object> params, String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /** A picked avatar is uploaded to the new session's account before the listener hears the result. */
    void send(String url, HashMap<String, Object> params, TIDSignActionType type, Uri avatar, LoginListener listener) {
        // The callback, carrying the avatar, is attached to the notifier before the post starts,
        // so the answer finds it.
        ResultNotifier notifier = new ResultNotifier(context);
        SignActionCallback callback = new SignActionCallback(this, type, listener);
        callback.avatar = avatar;
        notifier.callback = callback;
        HashMap<String, String> stringParams = new HashMap<>();
        // The post takes only strings: each value is converted with toString and null values are
        // dropped. For example, an Integer 3 becomes "3".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            }
        }
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        action.useSso = true;
        action.post(url, stringParams, new BridgeCallback(notifier));
    }
}
