/*
 * Fetches the signed-in account's forum list from the backend, saves the forums locally and passes
 * the result to a caller-supplied ApiCallback. The caller sets shouldSync, hash and hasForums
 * first, because load reads them when it builds the request URL. load sends the request through
 * OkTkAjaxAction, and the answer comes back through ApiClient.AjaxCallback into deliver. deliver
 * parses the answer and calls the callback's hooks in a fixed order. The forums themselves are
 * parsed by ForumUtils and written to the shared ForumManager.
 */
package app.feed.forum;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import account.request.ApiClient;
import app.model.link.OrderedItem;
import app.network.request.ApiResponse;
import app.util.ForumManager;
import app.util.ForumUtils;

/**
 * After an app-account sign-in: loads the account's forums (api/forum/list) and stores them as
 * followed, then tells the callback (the raw answer first, then the forum list).
 */
public class ProfileUpdateRequest {

    /**
     * Used both to build the request URL and to start the ajax action.
     */
    public final Context context;
    /** Also store every returned forum locally (first load after an account sync). */
    public boolean shouldSync;
    /** MD5 of the sign-in name, sent along so the server can tell the device's account. */
    public String hash;
    /** Whether forums are followed on this device already (sent so the server can merge). */
    public boolean hasForums;

    /** Each caller overrides the calls it needs. */
    public static abstract class ApiCallback {
        public void onJsonLoaded(ApiResponse response, JSONObject data) {
        }

        public void onJsonFailed(ApiResponse response, JSONObject data) {
        }

        public void onItemsLoaded(ApiResponse response, ArrayList<OrderedItem> items) {
        }

        public void onRawResponse(ApiResponse response, JSONObject data) {
        }

        public void onAuInfoLoaded(ApiResponse response, ArrayList<OrderedItem> items) {
        }

        public void onSuccess(ApiResponse response, JSONObject data) {
        }

        public void onSuccess(ApiResponse response, ArrayList<OrderedItem> items) {
        }

        public void onFailure(ApiResponse response, JSONObject data) {
        }

        public boolean onError() {
            return false;
        }
    }

    public ProfileUpdateRequest(Context context) {
        this.context = context;
    }

    public void send(ApiCallback callback) {
        load(callback);
    }

    public void load(final ApiCallback callback) {
        // The hash is added only when it is not empty, while has_forums is always sent as 1 or 0.
        // Each parameter is added with "&", which places it after a query the base URL already
        // carries.
        String url = ForumUtils.getForumListUrl(context, "https://apis.forums.example/api/forum/list");
        if (hash != null && hash.length() > 0) {
            url = url + "&hash=" + hash;
        }
        url = url + "&has_forums=" + (hasForums ? 1 : 0);
        new OkTkAjaxAction(context).getObject(url, new ApiClient.AjaxCallback() {
            @Override
            public void onResponse(Object object) {
                // The raw answer is parsed into an ApiResponse before deliver reads success and
                // data from it.
                deliver(ApiResponse.parse(object), callback);
            }
        });
    }

    void deliver(ApiResponse response, ApiCallback callback) {
        // A null response goes down the failure path with null data.
        JSONObject data = response == null ? null : response.data;
        if (response == null || !response.success) {
            // On failure every failure hook runs, and onAuInfoLoaded gets an empty list rather
            // than null, so list consumers need no null check.
            callback.onJsonFailed(response, data);
            callback.onFailure(response, data);
            callback.onError();
            callback.onAuInfoLoaded(response, new ArrayList<OrderedItem>());
            return;
        }
        // The JSON hooks always run before any forum is parsed, so a callback sees the raw answer
        // first.
        callback.onJsonLoaded(response, data);
        callback.onRawResponse(response, data);
        callback.onSuccess(response, data);
        ArrayList<OrderedItem> items = new ArrayList<>();
        // The list is read from "melvodex_forums" first and from "forums" when that key is absent.
        // A successful answer with neither key yields an empty list.
        JSONArray forums = data == null ? null : data.optJSONArray("melvodex_forums");
        if (forums == null && data != null) {
            forums = data.optJSONArray("forums");
        }
        if (forums != null) {
            for (int i = 0; i < forums.length(); i++) {
                JSONObject json = forums.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                MelvodexForum forum = ForumUtils.parseForum(json);
                // the account's name on each forum, and the server's order (larger listOrder first)
                forum.setUserId(json.optString("user_id", ""));
                forum.setUserName(json.optString("username", ""));
                // listOrder counts down from the list length. With three forums, the first gets 3,
                // the second 2 and the third 1.
                forum.setListOrder(forums.length() - i);
                // An already-known forum is overwritten only when shouldSync is set. It is added
                // to items either way.
                if (shouldSync || ForumManager.getInstance().findForum(forum.getId()) == null) {
                    ForumManager.getInstance().saveForum(forum);
                }
                items.add(forum);
            }
        }
        // The list hooks run last, after every forum has been saved.
        callback.onItemsLoaded(response, items);
        callback.onAuInfoLoaded(response, items);
        callback.onSuccess(response, items);
    }
}
