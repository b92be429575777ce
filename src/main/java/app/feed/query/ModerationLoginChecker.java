/*
 * Handles the result of a moderator login request sent through its own engine, which is built with
 * this object as the listener. On success it stores the forum status and records an analytics
 * event, then tells the ModerationMenu owner's activity; on failure it toasts the server text.
 */
package app.feed.query;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.core.BuildSource;
import app.core.ForumMapParser;
import app.core.ToastUtils;
import app.core.ForumStatusManager;
import app.endless.Analytics;
import app.feed.menu.ModerationMenu;
import app.network.request.LoginListener;

import java.util.HashMap;

public class ModerationLoginChecker implements LoginListener {
    public MelvodexEngine engine;
    public ForumStatus forumStatus;
    /**
     * Backs the LoginListener isLoggedIn and setLoggedIn pair; onResult does not change it.
     */
    public boolean loggedIn;
    public ModerationListener listener;
    public Activity activity;

    public ModerationLoginChecker(ForumStatus forumStatus, Activity context) {
        engine = new MelvodexEngine(this, forumStatus, context, null);
        this.forumStatus = forumStatus;
        activity = context;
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
    public void onResult(EngineResponse response) {
        HashMap responseMap = (HashMap) response.getResponse();
        ForumMapParser parser = new ForumMapParser(responseMap);
        // A missing "result" falls back to ForumMapParser.DEFAULT_BOOLEAN.
        boolean success = parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN);
        if (success) {
            ForumStatusManager.instance.putForumStatus(forumStatus);
            Analytics.postLoginModeRequest(forumStatus.getId().intValue());
        }

        ModerationListener listener = this.listener;
        String errText = parser.getString("result_text", "");
        // listener must be set before a response arrives and must be a
        // ModerationMenu.LoginCallback, or this cast fails.
        ModerationMenu.LoginCallback callback = (ModerationMenu.LoginCallback) listener;

        if (callback == null) {
            throw null;
        } else if (success) {
            callback.owner.activity.onLoginSuccess();
        } else if (!BuildSource.isEmpty(errText)) {
            ToastUtils.showShort(callback.owner.forumStatus.context, errText);
        }
    }

    /**
     * This interface declares no methods; onResult casts it to ModerationMenu.LoginCallback to
     * reach its owner.
     */
    public interface ModerationListener {
    }
}
