/*
 * Requests a forum-creation link from a built forum URL and passes the result to CreateCallback,
 * with no Rx wrapping.
 */
package app.feed.forum;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import account.request.HttpClient;
import app.network.request.ApiResponse;
import app.util.ForumUtils;

import org.json.JSONObject;

public class ForumCreator {
    public Context context;

    public interface CreateCallback {
        void onCreated(String url);
    }

    public ForumCreator(Context context) {
        this.context = context;
    }

    public void createForum(final CreateCallback callback) {
        String url = ForumUtils.buildForumUrl(context, "https://apis.forumservice.example/api/v2/proboards/forum/create");
        new OkTkAjaxAction(context).getObject(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                ApiResponse response = ApiResponse.parse(object);
                // Every failure path still calls back, with an empty string, so callers must treat
                // "" as no link.
                if (response == null || !response.success || response.data == null) {
                    callback.onCreated("");
                    return;
                }
                JSONObject json = response.data;
                // A reply without a link field also yields "", so the empty string is the only
                // failure signal.
                String link = json.optString("link", "");
                callback.onCreated(link);
            }
        });
    }
}
