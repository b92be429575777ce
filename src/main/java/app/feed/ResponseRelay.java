/*
 * Owns a forum engine that reports back to this object, and relays each engine response to the
 * optional ResponseListener. Its login state is fixed: isLoggedIn always returns false and
 * setLoggedIn ignores its argument.
 */
package app.feed;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.network.request.LoginListener;

public class ResponseRelay implements LoginListener {

    public ResponseListener listener;
    public Activity activity;
    public MelvodexEngine engine;
    public ForumStatus forum;

    public interface ResponseListener {
        void onResponse(EngineResponse response);
    }

    public ResponseRelay(ForumStatus forumStatus, Activity activity) {
        // The engine is given this object as its listener, so its responses arrive in onResult
        // below.
        engine = new MelvodexEngine(this, forumStatus, activity, null);
        forum = forumStatus;
        this.activity = activity;
    }
    @Override
    public void onResult(EngineResponse response) {
        if (listener != null)
            listener.onResponse(response);
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {

    }
}
