/*
 * Signs in to a forum with the app account. signIn stores the inputs and starts an Observable
 * whose TokenFetchAction gets a dynamic token and whose SignInSubscriber sends "sign_in" through
 * the engine. The engine, with this as its listener, then hands the answer to onResult, which
 * updates and caches the forum status or reports a failure to the SignInListener. Unlike
 * ForumLoginRequest, it neither checks two-step verification nor stores the user name or password.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.constants.UserSession;
import app.core.ForumMapParser;
import app.core.ForumStatusManager;
import app.network.request.LoginListener;
import app.util.ForumUtils;

import java.util.HashMap;

import rx.Emitter;
import rx.Observable;

/**
 * Signs in to a forum with the app account: a dynamic token (TokenFetchAction), then "sign_in"
 * with email, user name, password and custom fields (SignInSubscriber). The result goes to the
 * SignInListener.
 */
public class ListenerList implements LoginListener<Object> {

    public interface SignInListener {
        void onSignInSuccess(ForumStatus status);

        void onSignInFailed(int statsCode, String methodName, String msg);
    }

    public final Context context;
    public final ForumStatus forum;
    public final MelvodexEngine engine;
    /** How the token request runs. */
    public MelvodexEngine.CallMethod tokenSource;
    public int signInType;
    /** The token came from the saved ones rather than a new request. */
    public boolean forced;
    public String email = "";
    public String username = "";
    public String password = "";
    public HashMap customFields;
    public SignInListener listener;
    boolean loggedIn;

    public ListenerList(Context context, ForumStatus forum, SignInListener listener) {
        // The application context is kept here, while the engine below is built with the context
        // as passed in.
        this.context = context.getApplicationContext();
        this.forum = forum;
        this.listener = listener;
        this.tokenSource = MelvodexEngine.CallMethod.ASNC;
        this.engine = new MelvodexEngine(this, forum, context, null);
    }

    public void signIn(String email, String username, String password, HashMap customFields, boolean refreshToken) {
        // Nulls become "" so getSignInCode and the sign_in parameters never see null.
        this.email = email == null ? "" : email;
        this.username = username == null ? "" : username;
        this.password = password == null ? "" : password;
        this.customFields = customFields;
        // Subscribing starts the whole chain at once; BUFFER keeps emitted items until the
        // subscriber takes them.
        Observable.create(new TokenFetchAction(this, refreshToken), Emitter.BackpressureMode.BUFFER)
                .subscribe(new SignInSubscriber(this));
    }

    /** The check value sent beside the token: md5 of "forumId|auId|email". */
    public String getSignInCode() {
        return ForumUtils.md5(forum.getForumId() + "|" + UserSession.getInstance().getAuId() + "|" + email);
    }

    /**
     * Static so TokenFetchAction and SignInSubscriber can report with it; the code is always -1
     * and the method name "sign_in".
     */
    public static void notifyError(ListenerList signIn, String message) {
        if (signIn.listener != null) {
            signIn.listener.onSignInFailed(-1, "sign_in", message);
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
        Object result = response == null ? null : response.getResponse();
        ForumMapParser parser = new ForumMapParser(result instanceof HashMap ? result : null);
        // Success needs a successful engine response whose map has "result" true; a non-map reply
        // always fails.
        if (response != null && response.isSuccess() && parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN)) {
            ForumLoginRequest.applyUserInfo(parser, forum);
            forum.loginExpire = false;
            loggedIn = true;
            ForumStatusManager.instance.putForumStatus(forum);
            if (listener != null) {
                listener.onSignInSuccess(forum);
            }
        } else if (listener != null) {
            // The reason comes from result_reason only (default -1). The message is result_text,
            // else the engine's error message, else "".
            listener.onSignInFailed(parser.getInt("result_reason", -1), "sign_in", parser.getString("result_text",
                    response == null || response.getErrorMessage() == null ? "" : response.getErrorMessage()));
        }
    }
}
