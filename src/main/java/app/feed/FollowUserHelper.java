/*
 * Sends one follow request for the given ids and hands the parsed answer to a FollowCallback.
 * followUsers starts from the shared config map, adds the target ids, flattens every value to a
 * string and posts the result. followRecommendedUsers only forwards to followUsers.
 */
package app.feed;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import account.request.HttpClient;
import app.network.request.ApiResponse;
import app.util2.AnalyticsHelper;

/**
 * Follows several Melvodex accounts in one request. The ids are the accounts' au ids joined with
 * commas; the callback gets the parsed server answer (null when it could not be read).
 */
public class FollowUserHelper {
    static final String FOLLOW_URL = "https://api.forumhub.example/api/user/follow";

    public final Context context;

    public FollowUserHelper(Context context) {
        this.context = context;
    }

    public void followUsers(String auIds, final FollowCallback callback) {
        HashMap<String, Object> params = AnalyticsHelper.loadConfigMap(context, true, true);
        // Put after the config map is loaded, so this value replaces any "target_au_id" the map
        // already held.
        params.put("target_au_id", auIds);
        HashMap<String, String> stringParams = new HashMap<>();
        // The post takes only string values, so each entry is turned into text with toString;
        // entries whose value is null are left out rather than sent as "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            }
        }
        new OkTkAjaxAction(context).postObject(FOLLOW_URL, stringParams, new HttpClient.Callback<Object>() {
            @Override
            public void onResponse(Object result) {
                // With no callback the request is still sent and its answer is dropped.
                if (callback != null) {
                    // A JSONObject or null goes to ApiResponse.parse unchanged; any other result
                    // (for example a raw response body) is turned into its string first.
                    callback.onResult(ApiResponse.parse(result instanceof JSONObject || result == null ? result : result.toString()));
                }
            }
        });
    }

    /** Same request, used when a whole recommendation card is followed at once. */
    public void followRecommendedUsers(String auIds, FollowCallback callback) {
        followUsers(auIds, callback);
    }

    public interface FollowCallback {
        void onResult(ApiResponse response);
    }
}
