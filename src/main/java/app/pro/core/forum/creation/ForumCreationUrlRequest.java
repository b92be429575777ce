package app.pro.core.forum.creation;

import android.content.Context;

import com.melvodex.base.network.action.OkTkAjaxAction;

import account.request.HttpClient;
import app.network.request.ApiResponse;
import app.util.ForumUtils;

/**
 * Asks the backend for the signed link to its forum creation page; the link ("url" of the
 * reply's data) goes to the callback, or "" when there is none.
 */
public class ForumCreationUrlRequest {
    public final Context context;

    public ForumCreationUrlRequest(Context context) {
        this.context = context;
    }

    public interface UrlCallback {
        void onUrl(String url);
    }

    public void request(final UrlCallback callback) {
        String url = ForumUtils.buildApiUrl(context, "https://apis.forums.example/api/forum/creation_url");
        new OkTkAjaxAction(context).request(url, new HttpClient.ResponseCallback<Object>() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                String link = response != null && response.success && response.data != null
                        ? response.data.optString("url", "") : "";
                callback.onUrl(link);
            }
        });
    }
}
