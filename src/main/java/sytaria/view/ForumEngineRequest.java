/*
 * Builds a MelvodexEngine for one forum and acts as its login listener, storing whatever logged-in
 * flag the engine sets and returning it when asked. onResult is empty, so no response from calls
 * made through engine reaches anyone.
 */
package sytaria.view;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.network.request.LoginListener;

public class ForumEngineRequest implements LoginListener {

    public MelvodexEngine engine;
    public ForumStatus forumStatus;
    public boolean loggedIn;

    public ForumEngineRequest(ForumStatus forum, Context context) {
        this.engine = new MelvodexEngine(this, forum, context, null);
        this.forumStatus = forum;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean isLogin) {
        this.loggedIn = isLogin;
    }

    @Override
    public void onResult(EngineResponse result) {
    }

}
