/*
 * Response callback for the blog feed request. parseResponse turns a raw reply into FeedPageData
 * through TopicListParser.parseTopics, with isTrending passed as false, and onResponse hands that
 * page to the listener.
 */
package app.feed;

import account.request.HttpClient.ResponseCallback;
import app.forum.data.FeedPageData;
import app.network.request.ApiResponse;

import org.json.JSONObject;

public class BlogFeedCallback extends ResponseCallback<FeedPageData> {
    public final TopicListParser feedLoader;
    public final TopicListParser.TopicsCallback listener;

    public BlogFeedCallback(TopicListParser feedLoader, TopicListParser.TopicsCallback listener) {
        this.feedLoader = feedLoader;
        this.listener = listener;
    }

    @Override
    public Object parseResponse(Object data) {
        ApiResponse response = ApiResponse.parse(data);
        // Only the data object of a parsed, successful response is used; a missing or failed reply
        // makes the parsed result null.
        JSONObject jsonObject = response != null && response.success ? response.data : null;
        if (jsonObject == null) {
            return null;
        }
        return TopicListParser.parseTopics(feedLoader, jsonObject, false);
    }

    @Override
    public void onResponse(FeedPageData topicListPageData) {
        // The listener is optional; with a null listener the page is dropped.
        if(listener != null){
            listener.onTopicsLoaded(topicListPageData);
        }
    }
}
