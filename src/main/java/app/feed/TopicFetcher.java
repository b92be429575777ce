/*
 * Fetches a forum's topic list through an asynchronous engine call and delivers the resulting
 * SytariaState to a TopicsListener. The fetcher is itself the engine's LoginListener: the engine
 * reads and sets the login flag through it and sends its result to onResult. fetchTopics stores
 * the listener that onResult notifies, so it must run before a result is expected.
 */
package app.feed;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import app.forum.search.SearchResultParser;
import app.network.request.LoginListener;
import app.topic.feed.SytariaState;
import app.util2.AnalyticsHelper;

public class TopicFetcher implements LoginListener {
    public TopicsListener listener;
    public boolean loggedIn;
    public Context context;
    public MelvodexEngine engine;
    public ForumStatus forumStatus;

    public TopicFetcher(ForumStatus forumStatus, Context context) {
        // Prefers the application context, falling back to the given context when that is null.
        this.context = context.getApplicationContext();
        if(this.context == null){
            this.context = context;
        }
        engine = new MelvodexEngine(this, forumStatus, this.context, new SearchResultParser(forumStatus));
        this.forumStatus = forumStatus;
    }

    /**
     * The engine's login flag is kept in loggedIn. fetchTopics resets it to false before each call.
     */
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
        if (listener != null) {
            // A null or unsuccessful response is reported as null topics, so a set listener gets
            // one call for each result.
            if(response == null || !response.isSuccess()){
                listener.onTopicsFetched(null);
            } else {
                // A successful response is cast to SytariaState, so getResponse(true) must return
                // that type.
                SytariaState topicState = (SytariaState) response.getResponse(true);
                listener.onTopicsFetched(topicState);
            }
        }
    }

    public void fetchTopics(String forumUrl, final TopicsListener listener) {
        // Each call replaces the stored listener, so a result from an earlier call goes to the
        // newest listener.
        this.listener = listener;
        this.loggedIn = false;
        // Engine parameters, in order: the forum URL, then 0, 19 and "TOP".
        ArrayList params = AnalyticsHelper.singletonList(forumUrl);
        params.add(0);
        params.add(19);
        params.add("TOP");
        this.engine.callAsync("get_topic", params);
    }

    public interface TopicsListener {

        void onTopicsFetched(SytariaState topics);
    }

}
