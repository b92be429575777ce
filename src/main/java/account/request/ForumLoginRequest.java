/*
 * Runs one forum sign-in through a MelvodexEngine whose listener is this object, so every RPC
 * answer lands in onResult. All the login overloads end in the ten-argument one. It sends "login"
 * with a password, sends "sign_in" with a given token, or first fetches a token through
 * TokenFetcher and then signs in. onResult then either opens the two-step dialog, or stores the
 * user data, password and logged-in state and caches the status before telling the callback.
 * Otherwise it turns the answer into a failure code, message and status. applyUserInfo is shared
 * with handleExtraUserInfo and ListenerList.
 */
package account.request;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.boiseriders.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.constants.UserSession;
import app.core.ForumMapParser;
import app.core.ForumStatusManager;
import app.core.StringUtils;
import app.dialog.ClipboardListener;
import app.dialog.DialogHolder;
import app.dialog.DialogShowListener;
import app.dialog.PasswordCancelListener;
import app.dialog.PasswordClearTask;
import app.dialog.PasswordConfirmListener;
import app.dialog.PasswordTextListener;
import app.network.request.LoginListener;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Signs a forum account in: RPC "login" with user name and password, or, with no password, the
 * app account's single sign-on (RPC "sign_in" with a dynamic token from the backend). A forum
 * that asks for a second step gets the code dialog, which sends "login_two_step". On success the
 * user's data goes into the forum status and the status into the shared cache.
 */
public class ForumLoginRequest implements LoginListener<Object> {

    /** Set while the two-step dialog is open; the dialog clears it on confirm or cancel. */
    public static boolean FORCE_LOGIN_FLAG = false;

    /**
     * Result of a login. Implementations override one success and one failure method; each
     * default passes the call on to the next name, so any of them is reached.
     */
    public interface ForumLoadCallback {
        /**
         * The defaults forward downward: onSuccess calls onLoginSuccess, which calls
         * onForumLoaded. Overriding a higher method cuts off the ones below it unless the override
         * calls them itself.
         */
        default void onSuccess(ForumStatus forumStatus) {
            onLoginSuccess(forumStatus);
        }

        default void onLoginSuccess(ForumStatus forumStatus) {
            onForumLoaded(forumStatus);
        }

        default void onForumLoaded(ForumStatus forumStatus) {
        }

        /** A failure reported by the two-step dialog. */
        default void onResult(int code, String message, String extra) {
            // Failures from fail() enter at onFailure, not here, then go on to onLoginError and
            // onForumLoadFailed.
            onFailure(code, message, extra);
        }

        default void onFailure(int code, String message, String extra) {
            onLoginError(code, message, extra);
        }

        default void onLoginError(int code, String message, String extra) {
            onForumLoadFailed(code, message, extra);
        }

        default void onForumLoadFailed(int code, String message, String extra) {
        }
    }

    /** The same result with the names onSuccess and onError. */
    public interface LoginCallback extends ForumLoadCallback {
        /**
         * Made abstract again, so the default success chain below it is skipped unless the
         * implementation calls onLoginSuccess itself.
         */
        @Override
        void onSuccess(ForumStatus forumStatus);

        void onError(int code, String message, String extra);

        /**
         * Sending onFailure to onError means onLoginError and onForumLoadFailed are reached only
         * if onError calls them.
         */
        @Override
        default void onFailure(int code, String message, String extra) {
            onError(code, message, extra);
        }
    }

    /** A forum status with a thread id to open. */
    public interface Callback {
        void onResult(ForumStatus forumStatus, String threadId);
    }

    /** Ties the two-step dialog to the request that opened it. */
    public static class LoginDialogListener implements DialogHolder.Listener {
        public final ForumLoginRequest request;

        public LoginDialogListener(ForumLoginRequest request) {
            this.request = request;
        }
    }

    public final Context context;
    public final ForumStatus forumStatus;
    /**
     * SNC makes call() use the engine's synchronous call and any other value the async one; it
     * also goes to TokenFetcher for the token request.
     */
    public final MelvodexEngine.CallMethod callMethod;
    public final MelvodexEngine engine;
    /**
     * Replaced on every login call, so an answer still in flight from an earlier call reaches the
     * newest callback.
     */
    public ForumLoadCallback callback;
    /** The email sent with a sign-in; the app account's email when empty. */
    public String registerEmail;
    /**
     * Kept so onResult can fill in a missing user name and save the password, and so signIn can
     * send both.
     */
    public String username;
    public String password;
    /** Keep the password on the forum account after a successful login. */
    public boolean savePassword;
    /**
     * Set to true here only on a successful answer; the engine can also set it through
     * setLoggedIn.
     */
    boolean loggedIn;

    public ForumLoginRequest(Context context, ForumStatus forumStatus, MelvodexEngine.CallMethod callMethod) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
        // Passing this as the listener is what routes every answer of call() to onResult.
        this.engine = new MelvodexEngine(this, forumStatus, context, null);
    }

    /** Timeouts in seconds, as the engine takes them. */
    public void setTimeouts(int connectTimeout, int readTimeout) {
        engine.connectTimeout = connectTimeout;
        engine.readTimeout = readTimeout;
    }

    /** Signs in with the app account (single sign-on) under the stored forum user name. */
    public void autoSignIn(ForumLoadCallback callback) {
        // The null password sends this down the token path; register is false, so no forum account
        // is created, and a cached token may be reused.
        login(forumStatus.melvodexForum.getUserName(), null, false, false, null, callback, null);
    }

    public void login(String username, String password, boolean savePassword, boolean anonymous,
                      Boolean register, ForumLoadCallback callback, String email) {
        // A null register counts as false; no token is given, and refreshToken false lets a
        // still-fresh token be reused.
        login(username, password, email, savePassword, anonymous, register != null && register, null, false, callback, null);
    }

    public void login(String username, String password, boolean savePassword, boolean anonymous,
                      boolean register, boolean refreshToken, ForumLoadCallback callback, HashMap customFields) {
        // No email is passed, so registerEmail keeps whatever an earlier call set.
        login(username, password, null, savePassword, anonymous, register, null, refreshToken, callback, customFields);
    }

    /**
     * With a password this sends "login"; without one, or to register, it signs in with the app
     * account: a dynamic token (reused while fresh unless refreshToken) and then "sign_in", which
     * creates the forum account when register is set and there is none.
     */
    public void login(String username, String password, String email, boolean savePassword,
                      boolean anonymous, boolean register, String token, boolean refreshToken,
                      ForumLoadCallback callback, HashMap customFields) {
        this.callback = callback;
        this.username = username;
        this.password = password;
        this.savePassword = savePassword;
        // Only a non-empty email replaces registerEmail, so a value from an earlier call survives
        // calls without one.
        if (!StringUtils.isEmpty(email)) {
            registerEmail = email;
        }
        // register wins over a password: with password "x" and register true the request still
        // goes to sign_in, which carries the password.
        if (!StringUtils.isEmpty(password) && !register) {
            // Parameter order is user name bytes, password bytes, anonymous flag, with both
            // strings as UTF-8 bytes.
            ArrayList<Object> params = new ArrayList<>();
            params.add(StringUtils.getUtf8Bytes(username));
            params.add(StringUtils.getUtf8Bytes(password));
            params.add(anonymous);
            call("login", params);
        } else if (!StringUtils.isEmpty(token)) {
            signIn(token, customFields);
        } else {
            final HashMap fields = customFields;
            // On a failed token request no RPC is sent; the callback gets onFailure with code -1,
            // the fetcher's message and an empty status.
            new TokenFetcher(context, callMethod).requestToken(forumStatus.getId().intValue(), refreshToken,
                    new TokenFetcher.Callback2() {
                        @Override
                        public void onTokenResult(boolean success, String token, boolean isCachedToken, String errorMsg) {
                            if (success) {
                                signIn(token, fields);
                            } else {
                                fail(-1, errorMsg, "");
                            }
                        }
                    });
        }
    }

    public void loginWithSso(String username, String password, String email, boolean savePassword,
                             boolean anonymous, boolean register, String token, boolean refreshToken,
                             LoginCallback callback, HashMap customFields) {
        login(username, password, email, savePassword, anonymous, register, token, refreshToken, callback, customFields);
    }

    public void loginWithPassword(String username, String password, boolean savePassword, boolean anonymous,
                                  boolean register, boolean refreshToken, LoginCallback callback, HashMap customFields) {
        // Goes through the eight-argument overload, which passes no token, so with an empty
        // password or register set a token is always fetched.
        login(username, password, savePassword, anonymous, register, refreshToken, callback, customFields);
    }

    /** "sign_in": token, check code, email, user name, password and the forum's custom fields. */
    void signIn(String token, HashMap customFields) {
        UserSession session = UserSession.getInstance();
        // Email precedence is registerEmail, then the app session's email, then "", so the hash
        // and parameters never get null.
        String email = StringUtils.isEmpty(registerEmail) ? session.getEmail() : registerEmail;
        email = email == null ? "" : email;
        ArrayList<Object> params = new ArrayList<>();
        params.add(token);
        params.add(ForumUtils.md5(forumStatus.getForumId() + "|" + session.getAuId() + "|" + email));
        params.add(StringUtils.encode(email.toLowerCase()));
        params.add(StringUtils.encode(username == null ? "" : username));
        params.add(StringUtils.encode(password == null ? "" : password));
        // Custom fields are appended only when non-empty, so sign_in gets five or six parameters.
        if (customFields != null && customFields.size() > 0) {
            params.add(customFields);
        }
        call("sign_in", params);
    }

    void call(String method, ArrayList<Object> params) {
        if (callMethod == MelvodexEngine.CallMethod.SNC) {
            engine.callSync(method, params);
        } else {
            engine.callAsync(method, params);
        }
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public void onResult(EngineResponse<Object> response) {
        // A reply that is not a HashMap gives the parser null, so every lookup returns its default
        // and "result" reads as the default boolean.
        Object result = response == null ? null : response.getResponse();
        ForumMapParser parser = new ForumMapParser(result instanceof HashMap ? result : null);
        if (response != null && response.isSuccess() && parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)) {
            // A two-step answer stores nothing and leaves loggedIn false; the callback hears only
            // from the dialog's side.
            if (parser.getBoolean("two_step_required", ForumMapParser.DEFAULT_BOOLEAN)) {
                showTwoStepDialog();
                return;
            }
            applyUserInfo(parser, forumStatus);
            // The name from the answer wins; the name typed for this request is used only when the
            // answer gave none.
            if (StringUtils.isEmpty(forumStatus.melvodexForum.getUserName())) {
                forumStatus.melvodexForum.setUserName(username);
            }
            // The password is kept only when asked for and non-empty, so a token sign-in with no
            // password never stores one.
            if (savePassword && !StringUtils.isEmpty(password)) {
                forumStatus.melvodexForum.setRawPassword(password);
            }
            forumStatus.loginExpire = false;
            loggedIn = true;
            // The status is cached before the callback runs, so code reached from onSuccess reads
            // the updated status.
            ForumStatusManager.instance.putForumStatus(forumStatus);
            if (callback != null) {
                callback.onSuccess(forumStatus);
            }
        } else {
            String message = parser.getString("result_text", "");
            // Message precedence is result_text, then the engine's error message, then "".
            if (StringUtils.isEmpty(message) && response != null && response.getErrorMessage() != null) {
                message = response.getErrorMessage();
            }
            // The engine's result reason is used unless it is -1; then result_reason from the map,
            // default -1.
            int reason = response != null && response.getResultReason() != -1
                    ? response.getResultReason() : parser.getInt("result_reason", -1);
            fail(reason, message, parser.getString("status", ""));
        }
    }

    void fail(int code, String message, String status) {
        if (callback != null) {
            callback.onFailure(code, message, status);
        }
    }

    /** The code dialog of two-step verification; it needs an activity to show in. */
    void showTwoStepDialog() {
        // Without a live Activity to attach a dialog to, the login fails at once with code -1 and
        // the localized two-factor message.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            fail(-1, context.getString(R.string.two_factor_required), "");
            return;
        }
        Activity activity = (Activity) context;
        // Set before the dialog is built; it stays true until a dialog listener clears it.
        FORCE_LOGIN_FLAG = true;
        DialogHolder holder = new DialogHolder(activity);
        // The listener gives the dialog classes, which all share this holder, a way back to this
        // request.
        holder.listener = new LoginDialogListener(this);
        GridPasswordView passwordView = new GridPasswordView(activity);
        CheckBox trustBox = new CheckBox(activity);
        trustBox.setText(R.string.two_factor_trust_device);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(passwordView);
        layout.addView(trustBox);
        // Non-cancelable, so Back or an outside touch cannot close it; it ends only through the OK
        // or Cancel listeners.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.two_factor_title)
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new PasswordConfirmListener(holder, passwordView, trustBox))
                .setNegativeButton(R.string.cancel, new PasswordCancelListener(holder, passwordView))
                .create();
        dialog.setOnShowListener(new DialogShowListener(holder, dialog));
        passwordView.setOnPasswordChangedListener(new PasswordTextListener(holder, dialog));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clipboard watching is added only when the service exists; the dialog works without it.
        if (clipboard != null) {
            clipboard.addPrimaryClipChangedListener(new ClipboardListener(holder, clipboard, passwordView, dialog));
        }
        dialog.show();
        // Posted to the view's queue, so the clear task runs after show() has laid the dialog out.
        passwordView.post(new PasswordClearTask(holder, passwordView));
    }

    /**
     * Takes the user data of a response (login, or extra_user_info of any call) into the forum
     * status. cache puts the status into the shared cache; fromConfig marks get_config, where a
     * user id means the forum still holds the session.
     */
    public static void handleExtraUserInfo(Context context, ForumMapParser parser, ForumStatus forumStatus,
                                           boolean cache, boolean fromConfig) {
        applyUserInfo(parser, forumStatus);
        // A user_id above 0 in a get_config answer means the session is still live; 0 or a missing
        // id leaves loginExpire as it was.
        if (fromConfig && parser.getInt("user_id", 0) > 0) {
            forumStatus.loginExpire = false;
        }
        if (cache) {
            ForumStatusManager.instance.putForumStatus(forumStatus);
        }
    }

    static void applyUserInfo(ForumMapParser parser, ForumStatus forumStatus) {
        String userId = parser.getString("user_id", "");
        // Each string field is written only when non-empty, so missing keys never blank out stored
        // values.
        if (!StringUtils.isEmpty(userId)) {
            forumStatus.melvodexForum.setUserId(userId);
        }
        // login_name falls back to username. {login_name "jdoe", username "John"} gives user name
        // "jdoe" and display name "John"; {username "John"} alone gives "John" for both.
        String loginName = parser.getString("login_name", parser.getString("username", ""));
        if (!StringUtils.isEmpty(loginName)) {
            forumStatus.melvodexForum.setUserName(loginName);
        }
        String displayName = parser.getString("username", "");
        if (!StringUtils.isEmpty(displayName)) {
            forumStatus.melvodexForum.setDisplayName(displayName);
        }
        String email = parser.getString("email", "");
        if (!StringUtils.isEmpty(email)) {
            forumStatus.setRegisterEmail(email);
        }
        String userType = parser.getString("user_type", "");
        if (!StringUtils.isEmpty(userType)) {
            forumStatus.setUserType(userType);
        }
        String icon = parser.getString("icon_url", "");
        if (!StringUtils.isEmpty(icon)) {
            forumStatus.setAvatarUrl(icon);
        }
        Object groups = parser.getObject("usergroup_id");
        // Groups are replaced as a whole only when an array came back; an empty array clears them,
        // and any other type leaves them untouched.
        if (groups instanceof Object[]) {
            forumStatus.userGroupId.clear();
            for (Object group : (Object[]) groups) {
                forumStatus.userGroupId.add(String.valueOf(group));
            }
        }
        // Each permission defaults to its current value, so a key missing from the answer keeps
        // the earlier setting.
        forumStatus.canPm = parser.getBoolean("can_pm", forumStatus.canPm);
        forumStatus.canSendPm = parser.getBoolean("can_send_pm", forumStatus.canSendPm);
        forumStatus.canModerate = parser.getBoolean("can_moderate", forumStatus.canModerate);
        forumStatus.canSearch = parser.getBoolean("can_search", forumStatus.canSearch);
        forumStatus.canUploadAvatar = parser.getBoolean("can_upload_avatar", forumStatus.canUploadAvatar);
    }
}
