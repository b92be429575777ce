/*
 * Sends a login_forum call for a password-protected sytaria and passes the engine's response to a
 * callback supplied by the caller. login stores the callback and starts the asynchronous call, and
 * the engine later reports to onResult on this object. On success, onResult first registers the
 * forum status with ForumStatusManager and posts an analytics event, then forwards the response.
 * isLoggedIn always answers false, and setLoggedIn discards its input.
 */
package sytaria.view;

import android.app.Activity;
import android.content.Context;

import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.ForumStatusManager;
import app.endless.Analytics;
import app.network.request.LoginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs into a password-protected sytaria.
 */
public class ForumLoginRequest implements LoginListener {

    public interface LoginResultCallback { void onLoginResult(EngineResponse result); }

    public LoginResultCallback callback;
    public MelvodexEngine engine;
    public Context context;
    public ForumStatus forumStatus;

    public ForumLoginRequest(ForumStatus forum, Activity activity) {
        this.context = activity.getApplicationContext();
        this.engine = new MelvodexEngine(this, forum, context, null);
        this.forumStatus = forum;
    }

    /** Calls login_forum for the sytaria with the given password. */
    public void login(String password, Sytaria sytaria, LoginResultCallback callback) {
        // Set before the call starts because onResult drops responses while callback is null; a
        // second login replaces the earlier callback.
        this.callback = callback;
        List<Object> array = new ArrayList<>();
        array.add(sytaria.getSytariaId());
        // String.getBytes encodes the password with the platform's default charset.
        array.add(password.getBytes());
        engine.callAsync("login_forum", array);
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void setLoggedIn(boolean isLogin) {
    }

    @Override
    public void onResult(EngineResponse result) {
        // With no callback, even a successful login skips registration and analytics.
        if (callback != null) {
            if ("login_forum".equals(result.getMethod()) && result.isSuccess()) {
                ForumStatusManager.instance.putForumStatus(forumStatus);
                Analytics.postLoginModeRequest(forumStatus.getId().intValue());
            }
            // Failed responses and responses to other methods are forwarded too, so the callback
            // must check success itself.
            callback.onLoginResult(result);
        }
    }
}
