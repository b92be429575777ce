/*
 * Runs the engine's search method and turns its map reply into a TopicListPage. searchTopics
 * stores the listener and sends one query map; onResult fills the page and hands it to that
 * listener. The search_id from each reply is kept in searchId and sent again by the next call with
 * newSearch false. Paging a search therefore depends on the earlier reply having arrived.
 */
package app.feed;

import android.content.Context;

import app.core.ForumMapParser;
import app.core.StringUtils;
import app.feed.helper.FeedHelper;
import app.forum.data.TopicListPage;
import app.network.request.LoginListener;
import app.util2.AnalyticsHelper;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class SearchTopicsRequest implements LoginListener {
    /**
     * Id of the last search, taken from the latest reply and sent back for later pages.
     */
    public String searchId;
    public ForumStatus forumStatus;
    public Context context;
    public MelvodexEngine engine;
    public boolean loggedIn;
    public SearchListener listener;

    public SearchTopicsRequest(Context context, ForumStatus forumStatus) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        this.forumStatus = forumStatus;
        // The engine reports back to this object's onResult.
        engine = new MelvodexEngine(this, forumStatus, this.context, null);
    }

    @Override
    public boolean isLoggedIn() {
        // Reports whatever setLoggedIn last stored.
        return loggedIn;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Stores the listener before sending, so a later call replaces the receiver of any reply still
     * pending.
     */
    public void searchTopics(String keywords, boolean titleOnly, boolean isreplies, String userid,
                             String searchuser, String threadid, String forumid, int page, boolean newSearch, boolean started_by, SearchListener listener) {
        this.listener = listener;
        ArrayList params = new ArrayList();
        byte[] q;
        try {
            // Keywords are sent as UTF-8 bytes, falling back to the platform charset. Empty
            // keywords omit the key, and a null keyword string throws.
            q = keywords.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            q = keywords.getBytes();
        }

        HashMap<String, Object> query = new HashMap<>();
        query.put("page", page);
        // Pages hold 20 results, and page is sent as given.
        query.put("perpage", 20);
        if (q.length > 0) {
            query.put("keywords", q);
        }
        // Boolean flags are sent as 1 or 0.
        query.put("titleonly", titleOnly ? 1 : 0);
        if (threadid != null && !"".equals(threadid)) query.put("threadid", threadid);
        if (started_by) {
            query.put("started_by", 1);
        } else {
            query.put("started_by", 0);
        }
        if (isreplies) {
            query.put("showposts", 1);
        } else {
            query.put("showposts", 0);
        }

        if (!StringUtils.isEmpty(searchuser)) {
            query.put("searchuser", searchuser);
        }

        if (!StringUtils.isEmpty(forumid)) {
            query.put("forumid", forumid);
        }

        // a new search must not reuse the previous search id
        if (!newSearch) {
            // With newSearch false but no id yet, the query carries no searchid.
            if (!StringUtils.isEmpty(searchId)) {
                query.put("searchid", searchId);
            }
        }

        if (!StringUtils.isEmpty(userid)) {
            query.put("userid", userid);
        }

        params.add(query);
        engine.callAsync("search", params);
    }

    @Override
    public void onResult(EngineResponse response) {
        // Replies to search and search_topic are handled the same way; others are ignored.
        if (response.getMethod().equals("search") || response.getMethod().equals("search_topic")) {
            HashMap<String, Object> _result = (HashMap<String, Object>) response.getResponse();
            TopicListPage topicListPage = new TopicListPage();
            // The parser is built before the null check, and a null result still reaches the
            // listener as an empty page.
            ForumMapParser mapParser = new ForumMapParser(_result);
            if (_result != null) {
                topicListPage.title = mapParser.getString("result_text", "");
                topicListPage.hasMore = AnalyticsHelper.boolPrefValue(false, mapParser, "result");
                String newSearchId = mapParser.getString("search_id", "");
                topicListPage.cursor = mapParser.convertString(newSearchId);
                // Overwritten on every non-null reply, so the next page uses the id from the
                // latest reply.
                searchId = newSearchId;
                // pageNumber holds total_topic_num, and totalCount holds total_post_num.
                topicListPage.pageNumber = mapParser.getInt("total_topic_num", 0);
                int total = mapParser.getInt("total_unread_num", ForumMapParser.DEFAULT_INTEGER);
                topicListPage.totalCount = mapParser.getInt("total_post_num", ForumMapParser.DEFAULT_INTEGER);
                // Topics fill topics and posts fill stickyTopics; the same helper parses both.
                if (_result.containsKey("topics")) {
                    Object[] topicArray = (Object[]) _result.get("topics");
                    List<Topic> topicList = new ArrayList<>();
                    for (int i = 0; i < topicArray.length; i++) {
                        HashMap<String, Object> hash = (HashMap<String, Object>) topicArray[i];
                        topicList.add(FeedHelper.parseTopicFromMap(hash, context));
                    }
                    topicListPage.topics = topicList;
                }
                if (_result.containsKey("posts")) {
                    Object[] topicArray = (Object[]) _result.get("posts");
                    List<Topic> topicList = new ArrayList<>();
                    for (int i = 0; i < topicArray.length; i++) {
                        HashMap<String, Object> hash = (HashMap<String, Object>) topicArray[i];
                        topicList.add(FeedHelper.parseTopicFromMap(hash, context));
                    }
                    topicListPage.stickyTopics = topicList;
                }
            }
            if (listener != null) {
                listener.onSearchResult(topicListPage);
            }
        }
    }

    /**
     * Receives the parsed search result.
     */
    public interface SearchListener {
        void onSearchResult(TopicListPage result);
    }
}
