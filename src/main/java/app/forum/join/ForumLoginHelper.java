/*
 * Drives forum login for an Activity through ForumLoginRequest. checkLogin and startLogin lead to
 * login(status, callback), which picks stored credentials, single sign-on or the login screen. The
 * first two choices build a LoginRequest and go to login(status, request, callback), which runs an
 * asynchronous ForumLoginRequest and maps its success or failure onto LoginCallback. The callback
 * may be null at every step.
 */
package app.forum.join;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import account.request.ForumLoginRequest;
import account.request.LoginTask;

import app.core.StringUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Logs a screen's user in to a forum: with the stored account or the app account's single
 * sign-on when that is possible, else by opening the forum's login screen. login(status, request,
 * callback) runs the login the login screen asks for.
 */
public class ForumLoginHelper {

    /**
     * The login result. Implementations override one of the two names; the first passes on to
     * the second.
     */
    public interface LoginCallback {
        default void onLoginResult(boolean success, ForumStatus forumStatus, String message, String extra, boolean register) {
            onResult(success, forumStatus, message, extra, register);
        }

        /**
         * Does nothing by default, so a callback that overrides neither method hears no result.
         */
        default void onResult(boolean success, ForumStatus forumStatus, String message, String extra, boolean register) {
        }
    }

    /** What the login screen asks for. */
    public static class LoginRequest implements Serializable {
        public String username;
        public String userName;
        public String email;
        public String password;
        public String customText;
        public Object extra;
        public HashMap customFieldValues;
        public PrefetchAccountInfo accountInfo;
        /** Sign in with the app account (Melvodex ID) under username. */
        public boolean tidLogin;
        public boolean forceTidUsername;
        public boolean useSso;
        public boolean register;
        public boolean isRegister;
        public boolean sameEmail;
        public boolean autoLogin;
        public boolean directLogin;
        public boolean notifyResult;
        public boolean rememberMe = true;

        /**
         * userName wins when it is set; username is used only when userName is empty.
         */
        String name() {
            return StringUtils.isEmpty(userName) ? username : userName;
        }
    }

    public final Activity activity;

    public ForumLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /** Reports at once when the forum is logged in, else logs in. */
    public void checkLogin(ForumStatus forumStatus, LoginCallback callback) {
        // Already logged in: reports success with an empty message and extra and register false,
        // and makes no network call.
        if (forumStatus.isLogin()) {
            if (callback != null) {
                callback.onLoginResult(true, forumStatus, "", "", false);
            }
        } else {
            login(forumStatus, callback);
        }
    }

    /**
     * Same as login(forumStatus, callback), with no logged-in check first.
     */
    public void startLogin(ForumStatus forumStatus, LoginCallback callback) {
        login(forumStatus, callback);
    }

    /**
     * Signs in with the stored user name and password, or the app account when the forum takes
     * it; with neither, the user logs in on the forum's login screen.
     */
    public void login(ForumStatus forumStatus, LoginCallback callback) {
        String userName = forumStatus.melvodexForum.getUserName();
        LoginRequest request = new LoginRequest();
        request.userName = userName;
        // With a stored user name and a stored password, the request carries only the name; the
        // password is taken from the forum in the three-argument login.
        if (!StringUtils.isEmpty(userName) && forumStatus.melvodexForum.hasPassword()) {
            login(forumStatus, request, callback);
        } else if (LoginTask.canAutoSignIn(forumStatus)) {
            // Single sign-on keeps the stored name, which may be empty, and sends no password.
            request.useSso = true;
            login(forumStatus, request, callback);
        } else {
            // The login screen opens for this forum id, and the callback is not called here.
            ForumLoginActivity.start(activity, forumStatus.getId().intValue(), null);
        }
    }

    public void login(final ForumStatus forumStatus, LoginRequest request, final LoginCallback callback) {
        // Either of the two register flags marks the attempt as a registration, and the callback
        // reports that flag back.
        final boolean register = request.isRegister || request.register;
        ForumLoginRequest.ForumLoadCallback result = new ForumLoginRequest.ForumLoadCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                // Success passes on the ForumStatus the request gives back; failure passes on the
                // one given to this method.
                if (callback != null) {
                    callback.onLoginResult(true, status, "", "", register);
                }
            }

            @Override
            public void onFailure(int code, String message, String extra) {
                if (callback != null) {
                    callback.onLoginResult(false, forumStatus, message, extra, register);
                }
            }
        };
        ForumLoginRequest loginRequest = new ForumLoginRequest(activity, forumStatus, MelvodexEngine.CallMethod.ASNC);
        // A password in the request overrides the stored one; an empty password falls back to the
        // stored one.
        String password = StringUtils.isEmpty(request.password) ? forumStatus.melvodexForum.getPassword() : request.password;
        // Single sign-on and Melvodex ID logins send no password and always pass false for
        // registration.
        if (request.useSso || request.tidLogin) {
            loginRequest.login(request.name(), null, request.email, request.rememberMe, false, false, null, false,
                    result, request.customFieldValues);
        } else {
            // Otherwise the password and the register flag are passed on to the request.
            loginRequest.login(request.name(), password, request.email, request.rememberMe, false, register, null, false,
                    result, request.customFieldValues);
        }
    }
}
