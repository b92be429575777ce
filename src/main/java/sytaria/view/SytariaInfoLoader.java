/*
 * Holds the engine, forum status, context and page size used to fetch topic pages, and routes each
 * engine response to a success or an error callback. SytariaOnSubscribe reads forumStatus, context
 * and pageSize from this object and replaces its engine, so these fields are shared state between
 * the two classes. The loader is also the engine's login listener and keeps the logged-in flag.
 */
package sytaria.view;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.forum.search.SearchResultParser;
import app.network.request.LoginListener;
import app.topic.feed.SytariaState;

/** Loads pages of topics for a sytaria. */
public class SytariaInfoLoader implements LoginListener {
    public interface TopicListCallback { void onResult(SytariaState state); }
    public interface TopicListErrorCallback { void onError(String message, int reason, String url); }

    /** Size of page results fetched from servers. */
    public int pageSize = 10;
    public TopicListCallback callback;
    public TopicListErrorCallback errorCallback;
    public MelvodexEngine engine;
    public ForumStatus forumStatus;
    public Context context;
    public boolean loggedIn;

    /** Creates new loading instance for threads in sytaria. */
    public SytariaInfoLoader(ForumStatus forum, Context context) {
        // Falls back to the context it was given when getApplicationContext returns null.
        Context ctx = context.getApplicationContext();
        this.context = ctx != null ? ctx : context;
        this.engine = new MelvodexEngine(this, forum, this.context, new SearchResultParser(forum));
        this.forumStatus = forum;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean isLogin) {
        loggedIn = isLogin;
    }

    /** Reports result back to caller. */
    @Override
    public void onResult(EngineResponse result) {
        if (result == null) {
            return;
        }
        SytariaState res = (SytariaState) result.getResponse(true);
        // Without a success callback the response is dropped, even when an error callback is set.
        if (callback == null) {
            return;
        }
        // With no error callback, every response goes to callback, including failures and a null
        // state. With one, a null state sends the engine's error message with reason -1, success
        // sends the state, and any other failure sends the state's keyword with the engine's
        // reason.
        if (errorCallback == null) {
            callback.onResult(res);
        } else if (res == null) {
            errorCallback.onError(result.getErrorMessage(), -1, result.getResultUrl());
        } else if (result.isSuccess()) {
            callback.onResult(res);
        } else {
            // On this path the message comes from the parsed state's keyword, not from the
            // engine's error message.
            errorCallback.onError(res.keyword, result.getResultReason(), result.getResultUrl());
        }
    }
}
