/*
 * Handles the forum-list response for ForumFetcher.loadForums: each entry of data.forums becomes a
 * forum, is stored in the fetcher's cache under "forum_cache_<id>" and is added to the list passed
 * to the fetcher's callback. With useLocalCache set, entries are merged into records ForumManager
 * already holds.
 */
package account.request;

import com.melvodex.base.model.MelvodexForum;

import app.util.ForumUtils;
import app.util.ForumManager;
import app.network.request.ApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumListResponseHandler extends ApiClient.AjaxCallback {

    public final ForumFetcher loader;

    public ForumListResponseHandler(ForumFetcher loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(Object object) {
        // A fetcher without a callback gets nothing, and nothing is cached.
        if (this.loader.callback == null) {
            return;
        }

        final ArrayList<MelvodexForum> forumList = new ArrayList<>();

        ApiResponse resp = ApiResponse.parse(object);
        if(resp != null && resp.data != null) {
            // Any exception, such as a missing forums array, ends the loop; forums added so far
            // are still delivered, so the callback always gets a non-null list.
            try {
                JSONObject forum;
                JSONArray jsonArray = resp.data.optJSONArray("forums");

                for (int i = 0; i < jsonArray.length(); i++) {
                    forum = jsonArray.getJSONObject(i);
                    MelvodexForum tkForum;
                    // Merges the JSON into the locally stored record, when one exists, instead of
                    // building a new forum.
                    if (loader.useLocalCache) {
                        // Looked up by the JSON "id"; optInt gives 0 when it is missing.
                        tkForum = ForumManager.instance.getForumByIdValue(forum.optInt("id"));
                        if (tkForum == null) {
                            tkForum = ForumUtils.parseForum(forum);
                        } else {
                            ForumUtils.fillForumFromJson(tkForum, forum);
                        }
                    } else {
                        tkForum = ForumUtils.parseForum(forum);
                    }
                    forumList.add(tkForum);

                    // update cache
                    loader.cache.put("forum_cache_" + tkForum.getId(), tkForum, -1);
                }
            } catch (Exception e) {}
        }

        // fire callback
        this.loader.callback.onForumsLoaded(forumList);
    }
}
