/*
 * Parses the topics array of a JSON reply into BlogListItem objects. When the list is non-empty,
 * it replaces the blogs held by the listener's fragment and refreshes that fragment's adapter. The
 * listener must be a BlogTrendingCallback. An empty or missing list leaves the fragment's blogs
 * unchanged.
 */
package app.feed;

import com.syledor.tapatalkpro.bean.BlogListItem;

import account.request.ApiClient;
import app.blog.ui.BlogTrendingCallback;
import app.feed.helper.FeedHelper;
import app.util.ForumUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TrendingSearchTask extends ApiClient.ResponseCallback<List<BlogListItem>> {
    public final TrendingRequest owner;
    public final TrendingRequest.TrendingCallback listener;

    public TrendingSearchTask(TrendingRequest owner, TrendingRequest.TrendingCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object o) {
        List<BlogListItem> blogs = (List<BlogListItem>) o;
        if (listener != null) {
            BlogTrendingCallback callback = (BlogTrendingCallback) listener;
            if (!ForumUtils.isListEmpty(blogs)) {
                callback.holder.fragment.blogs.clear();
                callback.holder.fragment.blogs.addAll(blogs);

                // Set before notifyDataSetChanged, so the flag is already true when the refresh is
                // requested.
                callback.holder.fragment.adapter.trendingPending = true;

                callback.holder.fragment.adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public Object parse(Object obj) {
        // Returns null, not an empty list, when obj is not a JSONObject with topics or when topics
        // is not an array. Entries for which the helper returns null are dropped.
        List blogs = null;
        if ((obj instanceof JSONObject) && ((JSONObject) obj).has("topics")) {
            JSONArray topicsArray = ((JSONObject) obj).optJSONArray("topics");
            if (topicsArray != null) {
                blogs = new ArrayList();
                for (int i = 0; i < topicsArray.length(); i++) {
                    BlogListItem blogListItem = FeedHelper.parseBlogListItem(topicsArray.optJSONObject(i));
                    if (blogListItem != null) {
                        blogs.add(blogListItem);
                    }
                }
            }
        }
        return blogs;
    }
}
