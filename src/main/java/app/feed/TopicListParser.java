/*
 * Turns the "topics" array of a feed JSON object into a FeedPageData. Its history list mixes
 * parsed trending topics and blog items, and topics are parsed with the parser's application
 * context.
 */
package app.feed;

import android.content.Context;

import java.util.ArrayList;

import app.core.JsonFieldReader;
import app.feed.helper.FeedHelper;
import app.forum.data.FeedPageData;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListParser {
    public Context context;

    public TopicListParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FeedPageData parseTopics(TopicListParser parser, JSONObject jsonObject, boolean isTrending) {
        FeedPageData topicListPageData = null;

        // Without a "topics" array the result is null, while an empty array yields a page with an
        // empty list.
        JSONArray jsonArray = jsonObject.optJSONArray("topics");
        if (jsonArray != null) {
            ArrayList<Object> arrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject topicJson = jsonArray.optJSONObject(i);
                JsonFieldReader reader = new JsonFieldReader(topicJson);
                String feed_type = reader.getString("feed_type", "");
                // Items are chosen by feed_type: "trending" entries become topics, "blog" entries
                // become blog items, and any other or missing type is skipped. For example,
                // [trending, blog, video] yields two items in that order.
                if ("trending".equals(feed_type)) {
                    arrayList.add(FeedHelper.parseTopic(parser.context, topicJson));
                } else if ("blog".equals(feed_type)) {
                    arrayList.add(FeedHelper.parseBlogListItem(topicJson));
                }
            }
            topicListPageData = new FeedPageData();
            topicListPageData.historyObjects = arrayList;
        }
        return topicListPageData;
    }

    public interface TopicsCallback {
        void onTopicsLoaded(FeedPageData pageData);
    }
}
