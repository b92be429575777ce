/*
 * Loads forum records for a list of forum ids and a list of forum urls in one request and hands
 * the parsed list to a ForumListCallback. loadForums joins each list with commas, appends them to
 * the forum-list url as fids and forum_urls, and sends the request. The response handler parses
 * the reply with parseForums and calls the listener held in the field.
 */
package account.request;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import app.util.ForumUtils;
import app.network.request.ApiResponse;
import app.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads forum info for the given forum ids and forum urls.
 */
public class ForumListLoader {

    public Context context;
    /**
     * Read when the response arrives, so a new loadForums call before then sends the earlier
     * response to the new listener.
     */
    public ForumListCallback listener;

    public ForumListLoader(Context context) {
        this.context = context;
    }

    public void loadForums(List<String> fids, ArrayList<String> forumUrls, ForumListCallback listener) {
        this.listener = listener;

        String idStr = "";
        String forumUrlStr = "";
        int i;
        // Joins with commas and no trailing comma: ["3","7","12"] gives "3,7,12"; a null or empty
        // list leaves "" and the parameter is left out.
        if (fids != null && fids.size() > 0) {
            for(i = 0; i < fids.size(); ++i) {
                if (i < fids.size() - 1) {
                    idStr = idStr + fids.get(i) + ",";
                } else {
                    idStr = idStr + fids.get(i);
                }
            }
        }

        // Forum urls are joined the same way as the ids.
        if (forumUrls != null && forumUrls.size() > 0) {
            for(i = 0; i < forumUrls.size(); ++i) {
                if (i < forumUrls.size() - 1) {
                    forumUrlStr = forumUrlStr + forumUrls.get(i) + ",";
                } else {
                    forumUrlStr = forumUrlStr + forumUrls.get(i);
                }
            }
        }

        // build request url
        String apiUrl = ForumUtils.getForumListUrl(context, "https://apis.forums.example/api/forum/list");
        // Each parameter is added only when its joined string is non-empty, so with no ids and no
        // urls the base url is requested as is.
        if (!StringUtils.isEmpty(idStr)) {
            apiUrl = apiUrl + "&fids=" + idStr;
        }

        if (!StringUtils.isEmpty(forumUrlStr)) {
            apiUrl = apiUrl + "&forum_urls=" + forumUrlStr;
        }

        // send request
        final OkTkAjaxAction okIn = new OkTkAjaxAction(this.context);

        // create response handler
        ApiClient.AjaxCallback cb = new ApiClient.AjaxCallback() {
            @Override
            public void onResponse(Object object) {
                ArrayList<MelvodexForum> list = null;
                // A null or non-JSONObject response leaves list null, and the listener is still
                // called, with null.
                if(object != null && object instanceof JSONObject) {
                    ApiResponse resp = ApiResponse.parse(object);
                    list = parseForums(resp.data);
                }
                ForumListLoader.this.listener.onForumsLoaded(list);
            }
        };

        okIn.getObject(apiUrl, cb);
    }

    /**
     * Extract forums from API response.
     */
    private ArrayList<MelvodexForum> parseForums(JSONObject result) {
        if (result == null) {
            return null;
        }

        // A key whose value is not an array passes this check; that case returns null at the array
        // check below.
        if (!result.has("forums") && !result.has("melvodex_forums")) {
            return null;
        }

        ArrayList<MelvodexForum> array_list = null;
        // "melvodex_forums" takes precedence over "forums" when both are present.
        JSONArray jsonArray = result.optJSONArray("melvodex_forums");
        if (jsonArray == null) {
            jsonArray = result.optJSONArray("forums");
        }

        if (jsonArray == null) {
            return null;
        }

        // An exception part way through keeps the forums already added and returns that partial
        // list.
        try {
            array_list = new ArrayList<>();
            for (int i=0; i < jsonArray.length(); i++) {
                JSONObject forum = jsonArray.optJSONObject(i);
                MelvodexForum melvodexForum = ForumUtils.parseForum(forum);
                array_list.add(melvodexForum);
            }
        } catch (Exception e) {
        }

        return array_list;
    }

    public interface ForumListCallback{
        public void onForumsLoaded(ArrayList<MelvodexForum> forums);
    }
}
