/*
 * Sends an email to the forum's "prefetch_account" call through a MelvodexEngine and turns the
 * asynchronous reply into either parsed account info or an error. The engine is built with this
 * object as its LoginListener, so every reply arrives in onResult. Only one listener is held: sync
 * stores it before calling, so a second sync started before the first reply sends both replies to
 * the second listener. syncProfile runs the same flow and reports through the Callback interface.
 */
package app.forum.join.sync;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import account.request.AccountInfo;

import app.core.ForumMapParser;
import app.core.StringUtils;
import app.network.request.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks the forum ("prefetch_account") what it knows of an email: whether it has a user there and
 * which fields a registration needs.
 */
public class ProfileSyncer implements LoginListener<Object> {

    public interface Listener {
        void onAccountInfo(PrefetchAccountInfo account);

        /** flags.username carries the forum's message. */
        void onAccountError(AccountInfo.AccountFlags flags);
    }

    /** The same answer under the side menu's names. */
    public interface Callback {
        void onSuccess(PrefetchAccountInfo account);

        void onError(AccountInfo.AccountFlags flags);
    }

    public final ForumStatus forumStatus;
    public final MelvodexEngine engine;
    public Listener listener;
    /**
     * Only stored and returned for the LoginListener contract; nothing in this class reads it.
     */
    boolean loggedIn;

    public ProfileSyncer(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.engine = new MelvodexEngine(this, forumStatus, context, null);
    }

    public void sync(String email, Listener listener) {
        this.listener = listener;
        ArrayList<Object> params = new ArrayList<>();
        // The email is sent as its UTF-8 bytes.
        params.add(StringUtils.getUtf8Bytes(email));
        engine.callAsync("prefetch_account", params);
    }

    public void syncProfile(String email, final Callback callback) {
        sync(email, new Listener() {
            @Override
            public void onAccountInfo(PrefetchAccountInfo account) {
                callback.onSuccess(account);
            }

            @Override
            public void onAccountError(AccountInfo.AccountFlags flags) {
                callback.onError(flags);
            }
        });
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
        // With no listener set (no sync started yet), the reply is dropped.
        if (listener == null) {
            return;
        }
        Object result = response == null ? null : response.getResponse();
        // Success needs both the engine's success flag and a map result. Anything else, including
        // a null response, becomes an error.
        if (response != null && response.isSuccess() && result instanceof HashMap) {
            listener.onAccountInfo(PrefetchAccountInfo.parse((HashMap) result));
        } else {
            AccountInfo.AccountFlags flags = new AccountInfo.AccountFlags();
            // The message is chosen in order: the reply's result_text, else the engine's error
            // message, else "".
            flags.username = new ForumMapParser(result).getString("result_text",
                    response == null || response.getErrorMessage() == null ? "" : response.getErrorMessage());
            // The forum's API level and login state are copied into the flags passed to the
            // listener.
            flags.apiLevel = forumStatus.getApiLevel();
            flags.isLogin = forumStatus.isLogin();
            listener.onAccountError(flags);
        }
    }
}
