/*
 * Holds the context and forum status for a post search. It parses the search_post response map
 * into a TopicListPage, turning each topic and post entry into a Topic through FeedHelper.
 */
package app.search;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.ForumMapParser;
import app.feed.helper.FeedHelper;
import app.forum.data.TopicListPage;
import app.util2.AnalyticsHelper;

public class SearchRequest {
  public Context appContext;
  public ForumStatus forumStatus;

  public SearchRequest(Context appContext, ForumStatus forumStatus) {
    // Only the application context is kept, so a request that outlives its screen does not hold on
    // to an activity.
    this.appContext = appContext.getApplicationContext();
    this.forumStatus = forumStatus;
  }

  // parses a search_post response into a page
  public static TopicListPage parseSearchResult(SearchRequest engine, HashMap map) {
    TopicListPage page = new TopicListPage();
    ForumMapParser parser = new ForumMapParser(map);
    // A null map returns a fresh TopicListPage with none of these fields set.
    if (map != null) {
      page.title = parser.getString("result_text", "");
      page.hasMore = AnalyticsHelper.boolPrefValue(false, parser, "result");
      page.cursor = parser.getString("search_id", "");
      // pageNumber takes the total_topic_num count, falling back to 0. totalCount takes the
      // total_post_num count, falling back to ForumMapParser.DEFAULT_INTEGER.
      page.pageNumber = parser.getInt("total_topic_num", 0);
      parser.getInt("total_unread_num", ForumMapParser.DEFAULT_INTEGER).intValue();
      page.totalCount = parser.getInt("total_post_num", ForumMapParser.DEFAULT_INTEGER);
      if (map.containsKey("topics")) {
        // Each topics and posts entry must be an array of maps. Parsed posts go into stickyTopics,
        // while parsed topics go into topics.
        Object[] topics = (Object[]) map.get("topics");
        ArrayList<Topic> topicList = new ArrayList<>();
        for (int i = 0; i < topics.length; i++) {
          topicList.add(FeedHelper.parseTopicFromMap((HashMap) topics[i], engine.appContext));
        }
        page.topics = topicList;
      }
      if (map.containsKey("posts")) {
        Object[] posts = (Object[]) map.get("posts");
        ArrayList<Topic> postList = new ArrayList<>();
        for (int i = 0; i < posts.length; i++) {
          postList.add(FeedHelper.parseTopicFromMap((HashMap) posts[i], engine.appContext));
        }
        page.stickyTopics = postList;
      }
    }
    return page;
  }

}
