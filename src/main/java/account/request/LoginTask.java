package account.request;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.HashMap;

import app.constants.UserSession;
import app.core.ForumMapParser;
import app.core.StringUtils;
import app.network.request.LoginListener;

/**
 * Signs the stored forum account in again (RPC "login" with the saved user name and password),
 * for requests that found the session expired.
 */
public class LoginTask implements LoginListener<Object> {

    public interface SignInCallback {
        void onSignInStatus(ForumStatus status);

        void onSignInFailed(int key, String errorMessage, String loginInfo);
    }

    public final Context context;
    public final ForumStatus forumStatus;
    public final MelvodexEngine.CallMethod callMethod;
    /** Sign in even when the forum reports a live session. */
    public boolean forceLogin;
    public SignInCallback callback;
    boolean loggedIn;

    public LoginTask(Context context, ForumStatus forumStatus, MelvodexEngine.CallMethod callMethod) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    /**
     * A forum that takes the app account's sign-in (SSO) can be signed in without a stored
     * forum password while the app account is signed in.
     */
    public static boolean canAutoSignIn(ForumStatus forumStatus) {
        return forumStatus != null && forumStatus.melvodexForum != null
                && forumStatus.isSsoSign()
                && !forumStatus.melvodexForum.hasPassword()
                && UserSession.getInstance().isLoggedIn();
    }

    public void execute(SignInCallback callback) {
        this.callback = callback;
        String userName = forumStatus.melvodexForum.getUserName();
        String password = forumStatus.melvodexForum.getPassword();
        ArrayList<Object> params = new ArrayList<>();
        params.add(StringUtils.getUtf8Bytes(userName));
        params.add(StringUtils.getUtf8Bytes(password == null ? "" : password));
        MelvodexEngine engine = new MelvodexEngine(this, forumStatus, context, null);
        if (callMethod == MelvodexEngine.CallMethod.SNC) {
            engine.callSync("login", params);
        } else {
            engine.callAsync("login", params);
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
        if (callback == null) {
            return;
        }
        Object result = response == null ? null : response.getResponse();
        ForumMapParser parser = new ForumMapParser(result instanceof HashMap ? result : null);
        if (response != null && response.isSuccess()
                && parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)) {
            String userId = parser.getString("user_id", "");
            if (!StringUtils.isEmpty(userId)) {
                forumStatus.melvodexForum.setUserId(userId);
            }
            forumStatus.loginExpire = false;
            loggedIn = true;
            callback.onSignInStatus(forumStatus);
        } else {
            String message = parser.getString("result_text",
                    response == null ? "" : String.valueOf(response.getErrorMessage()));
            callback.onSignInFailed(parser.getInt("result_reason", -1), message, "");
        }
    }
}
