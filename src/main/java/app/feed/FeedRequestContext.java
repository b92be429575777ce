/*
 * Holds the context and listener for one forum feed request, and offers two static parsers for
 * parts of the response JSON. Both parsers skip a null object, a missing or non-array key and
 * entries that are not objects, so they always return a list, possibly empty. callback is public
 * and mutable: the constructor leaves it unset, and it later receives the page or null.
 */
package app.feed;

import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.bean.BlogListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.feed.helper.FeedHelper;

import android.content.Context;

import app.forum.data.FeedPageData;

/** A forum feed request: where it runs, and who gets the page (ForumFeedCallback). */
public class FeedRequestContext {

    public interface Listener {
        /** The page, or null when the feed could not be read. */
        void onFeedLoaded(FeedPageData feedPageData);
    }

    public final Context context;
    public Listener callback;

    public FeedRequestContext(Context context) {
        // Storing the application context keeps the request from holding an activity. A null
        // context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The "blogs" of a forum feed response as blog cards; empty when there are none. */
    public static ArrayList<BlogListItem> parseBlogs(JSONObject json) {
        ArrayList<BlogListItem> blogs = new ArrayList<>();
        JSONArray array = json == null ? null : json.optJSONArray("blogs");
        // The null check in the loop condition lets one loop also handle a missing array.
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject returns null for entries that are not objects, such as a string or a
            // number. Those entries are dropped, so the list can be shorter than the array.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                blogs.add(FeedHelper.parseBlogListItem(item));
            }
        }
        return blogs;
    }

    /** The "trending" topics of a forum feed response; empty when there are none. */
    public static ArrayList<Topic> parseTrending(Context context, JSONObject json) {
        ArrayList<Topic> topics = new ArrayList<>();
        JSONArray array = json == null ? null : json.optJSONArray("trending");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                // Unlike parseBlogListItem, parseTopic also takes the context, which is passed
                // through as given.
                topics.add(FeedHelper.parseTopic(context, item));
            }
        }
        return topics;
    }
}
