/*
 * Turns a forum_feed answer into one FeedPageData and passes it to the listener held by the
 * FeedRequestContext. Every answer reaches the listener once, even as null. forumId is stored with
 * the request but is not read while parsing.
 */
package app.feed;

import org.json.JSONObject;

import account.request.ApiClient;
import app.forum.data.FeedPageData;

/**
 * Reads the forum_feed answer (its topics and blog entries, under "data" or at the top) into a
 * FeedPageData for the request's listener; anything else gives null.
 */
public class ForumFeedCallback extends ApiClient.AjaxCallback {

    public final FeedRequestContext request;
    public final int forumId;

    public ForumFeedCallback(FeedRequestContext request, int forumId) {
        this.request = request;
        this.forumId = forumId;
    }

    @Override
    public void onResult(Object result) {
        FeedPageData page = null;
        if (result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            // A "data" member that is an object wins; when it is missing or is not an object, the
            // top-level object itself is parsed.
            JSONObject data = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
            // Runs with a fresh parser bound to the request's context, so nothing carries over
            // between pages.
            page = TopicListParser.parseTopics(new TopicListParser(request.context), data, false);
        }
        // A result that is not a JSONObject leaves page null, and the listener is still called
        // with it.
        if (request.callback != null) {
            request.callback.onFeedLoaded(page);
        }
    }
}
