/*
 * Fetches a forum's blog list as BlogListItem objects and holds the context and forum status that
 * the blog parse callbacks read from it. requestBlogList sends an OkTkAjaxAction GET. Its
 * anonymous callback parses result.blogs in parse, and onResult delivers the list, or null, to the
 * caller. The nested callback interfaces are the types that callers and the related task classes
 * accept.
 */
package app.feed.query;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;

import account.request.ApiClient;
import app.feed.helper.FeedHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogLoader {
    public Context context;
    public ForumStatus forumStatus;

    public BlogLoader(Activity activity, ForumStatus forumStatus) {
        // Only the application context is stored, not the activity passed in.
        context = activity.getApplicationContext();
        this.forumStatus = forumStatus;

    }

    public void requestBlogList(String url, final CategoryListCallback callback) {
        OkTkAjaxAction okTkAjaxAction = new OkTkAjaxAction(context);
        // 1000 * 60 = 60,000 ms, a one-minute timeout for this request.
        okTkAjaxAction.timeout = 1000 * 60;
        okTkAjaxAction.getObject(url, new ApiClient.AjaxCallback() {
            @Override
            public void onResult(Object obj) {
                if (callback != null) {
                    // The two tracking events fire only when parse produced a list. A failed or
                    // empty reply gives the callback null and tracks nothing.
                    if (obj instanceof List) {
                        callback.onLoaded((ArrayList) obj);
                        MelvodexTracker.getInstance().trackEvent("blog_list");
                        MelvodexTracker.getInstance().trackEvent("Ads Page Track");
                    } else {
                        callback.onLoaded(null);
                    }
                }
            }

            @Override
            public Object parse(Object obj) {
                if (obj instanceof JSONObject) {
                    JSONObject data = (JSONObject) obj;
                    JSONObject resultObj = data.optJSONObject("result");
                    if (resultObj != null) {
                        JSONArray blogs = resultObj.optJSONArray("blogs");
                        // A missing or empty blogs array returns null rather than an empty list,
                        // so a callback can't tell "no blogs" from a failed reply.
                        if (blogs != null && blogs.length() != 0) {
                            ArrayList<BlogListItem> blogList = new ArrayList<BlogListItem>();
                            for (int i = 0; i < blogs.length(); i++) {
                                JSONObject jobj = blogs.optJSONObject(i);
                                BlogListItem blogListItem = FeedHelper.parseBlogListItem(jobj);
                                // Entries for which FeedHelper returns null are dropped, so the
                                // list can be shorter than the array.
                                if (blogListItem != null) {
                                    if (forumStatus != null)
                                        blogListItem.setMelvodexForumId(forumStatus.getForumId());
                                    blogList.add(blogListItem);
                                }
                            }
                            return blogList;
                        }
                    }
                }

                return null;
            }
        });
    }

    /**
     * Has no methods. BlogLoadTask casts it to BlogDetailController.BlogLoadedHandler before use.
     */
    public interface BlogLoadCallback {

    }

    public interface BlogListCallback {
        void onLoaded(ArrayList<BlogListItem> result);
    }

    public interface CategoryListCallback {
        void onLoaded(ArrayList<BlogListItem> response);
    }
}
