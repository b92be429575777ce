/*
 * Runs engine calls for a forum and hands the outcome to a listener that must be an
 * AnnouncementLoadCallback. A successful response is passed on as a SytariaState, and a null or
 * failed one as null. Responses are ignored while the listener is unset.
 */
package app.feed;

import android.content.Context;

import app.forum.search.SearchResultParser;
import app.network.request.LoginListener;
import sytaria.view.AnnouncementLoadCallback;
import app.topic.feed.SytariaState;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

public class ResponseRequest implements LoginListener {
    public ForumStatus forumStatus;
    public ResponseListener listener;
    public Context context;
    public MelvodexEngine engine;
    public boolean loggedIn;

    /**
     * Prefers the application context and falls back to the given one; the engine gets the same
     * context.
     */
    public ResponseRequest(ForumStatus forumStatus, Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        SearchResultParser parser = new SearchResultParser(forumStatus);
        // The engine parses with SearchResultParser. On success the parsed body is cast to
        // SytariaState.
        engine = new MelvodexEngine(this, forumStatus, this.context, parser);
        this.forumStatus = forumStatus;
    }

    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void onResult(EngineResponse response) {
        // With no listener, the response is dropped, not queued.
        if (listener == null) return;
        if (response != null && response.isSuccess()) {
            SytariaState sytariaState = (SytariaState) response.getResponse(true);
            ((AnnouncementLoadCallback) listener).onTopicsLoaded(sytariaState);
        } else {
            ((AnnouncementLoadCallback) listener).onTopicsLoaded(null);
        }
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Empty marker type; onResult casts it to AnnouncementLoadCallback.
     */
    public interface ResponseListener {
    }
}
