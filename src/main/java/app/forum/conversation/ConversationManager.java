/*
 * Sends conversation requests through one engine that reports back to this object. Each request
 * method sets operation and listener before calling. onResult then dispatches by operation: 0
 * parses a single conversation, 2 passes the raw map, 3 reports a delete result and 4 reports a
 * generic result, while failures go to the listener's onError. Because operation and listener are
 * single fields, a new call on the same instance replaces the routing of any reply still pending.
 * The class also builds cache keys for conversation data and reads a per-user cache object from
 * the cookie store at construction.
 */
package app.forum.conversation;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.Conversation;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.cache.CacheManager;
import app.cache.ForumCookieStore;
import app.core.ForumMapParser;
import app.feed.helper.FeedHelper;
import app.network.request.LoginListener;
import app.util2.AnalyticsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ConversationManager implements LoginListener {
    public Context context;
    public ForumStatus forumStatus;
    public CacheManager cacheManager;
    /**
     * These cache type tags are embedded by buildCacheKey, the plural one for ALL_CONVERSATIONS
     * and the singular one for CONVERSATION.
     */
    public final String conversationsCacheType = "cache_type_conversations_v1";
    public final String conversationCacheType = "cache_type_conversation_v1";
    public MelvodexEngine engine;
    public String cacheKey;
    public HashMap<String, String> cache;
    /**
     * onResult casts this listener to the interface matching operation; while it is null, replies
     * are ignored.
     */
    public ConversationErrorListener listener;
    /**
     * This selects the onResult branch; a value with no matching case makes a successful reply
     * produce no callback.
     */
    public int operation = 0;
    /**
     * Backs the LoginListener getter and setter; this class only stores the value.
     */
    public boolean loggedIn;

    public ConversationManager(ForumStatus forumStatus, Activity activity) {
        cacheKey = "";
        // If the activity has no application context, the activity itself is used.
        Context ctx = activity.getApplicationContext();
        if (ctx == null) {
            ctx = activity;
        }
        this.context = ctx;
        this.forumStatus = forumStatus;
        cacheManager = CacheManager.getInstance(ctx);
        engine = new MelvodexEngine(this, forumStatus, this.context, null);
        // The cookie-store key is derived from the forum URL and the lowercased user name.
        cacheKey = ForumCookieStore.getUserNameFile(this.context, forumStatus.getUrl(),
                forumStatus.melvodexForum.getLowerUserName());
        Object cacheObject = ForumCookieStore.readCache(cacheKey);
        // cache is assigned only when the stored object is a HashMap; otherwise it stays null.
        if (cacheObject == null) {
            new HashMap<>();
        } else if (cacheObject instanceof HashMap) {
            cache = (HashMap<String, String>) cacheObject;
        } else {
            new HashMap<>();
        }
    }

    public void deleteConversation(String conversationId, boolean delete,
                                   DeleteConversationListener listener) {
        // operation and listener are set before the async call so onResult routes the reply to
        // onDeleted.
        operation = 3;
        this.listener = listener;
        ArrayList params = AnalyticsHelper.singletonList(conversationId);
        // The second parameter selects the mode: 1 when delete is false, 2 when true; e.g.
        // deleteConversation("55", true, l) sends ["55", 2].
        if (!delete) {
            params.add(1);
        } else {
            params.add(2);
        }
        engine.callAsync("delete_conversation", params);
    }

    /**
     * LoginListener's logged-in state is stored in the loggedIn field.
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
        if (listener == null) return;
        // The response is cast to HashMap before success is checked; the parser reads "result" and
        // "result_text" with false and "" as defaults.
        HashMap map = (HashMap) response.getResponse();
        ForumMapParser parser = new ForumMapParser(map);
        if (response.isSuccess()) {
            switch (operation) {
                case 0:
                    Conversation conversation = FeedHelper.parseConversation(map);
                    ((ConversationFetchListener) listener).onConversationFetched(conversation);
                    break;
                case 4:
                    ((ConversationResultListener) listener).onResult(
                            parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN),
                            parser.getString("result_text", "")
                    );
                    break;
                case 2:
                    ((ConversationMapListener) listener).onConversationLoaded(map);
                    break;
                case 3:
                    ((DeleteConversationListener) listener).onDeleted(
                            parser.getBoolean("result", ForumMapParser.DEFAULT_BOOLEAN),
                            parser.getString("result_text", "")
                    );
                    break;
            }
        } else {
            // Every failed reply, whatever the operation, reaches onError with the engine's error
            // message.
            listener.onError(response.getErrorMessage());
        }
    }

    /**
     * Builds a string key from the forum URL and user id, and CONVERSATION also includes the index
     * range. E.g. ALL_CONVERSATIONS for URL u and uid 9 gives
     * "type=cache_type_conversations_v1?url=u&uid=9". Any other type returns "".
     */
    public String buildCacheKey(int type, int startIndex, int endIndex, ForumStatus forum) {
        String cacheUid = "";
        StringBuilder cacheKey = AnalyticsHelper.newBuilderStr("");
        if (type == ConversationManager.CONVERSATION) {
            cacheUid = conversationCacheType;
            cacheKey.append("type=").append(cacheUid).append("?url=").append(forum.getUrl())
                    .append("?startIndex=").append(startIndex).append("?endIndex=").append(endIndex)
                    .append(forum.getUserId());
        } else if (type == ConversationManager.ALL_CONVERSATIONS) {
            cacheUid = conversationsCacheType;
            cacheKey.append("type=").append(cacheUid).append("?url=").append(forum.getUrl())
                    .append("&uid=").append(forum.getUserId());
        }
        return cacheKey.toString();
    }

    /**
     * Type codes accepted by buildCacheKey.
     */
    public static final int CONVERSATION = 0;
    public static final int ALL_CONVERSATIONS = 1;

    /**
     * Marker type; ConversationListCallback casts it to ConversationListFragment.LoadListener.
     */
    public interface ConversationLoadListener {
    }

    /**
     * Base of every reply listener here; onError receives the engine's error message when a reply
     * fails.
     */
    public interface ConversationErrorListener {
        void onError(String msg);
    }

    public interface ConversationResultListener extends ConversationErrorListener {
        void onResult(boolean success, String msg);
    }

    public interface DeleteConversationListener extends ConversationErrorListener {
        void onDeleted(boolean success, String msg);
    }

    public interface ConversationFetchListener extends ConversationErrorListener {
        void onConversationFetched(Conversation conversation);
    }

    public interface ConversationMapListener extends ConversationErrorListener {
        void onConversationLoaded(HashMap result);
    }
}
