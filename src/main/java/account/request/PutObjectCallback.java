package account.request;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.network.request.JsonObjectCallback;

import okhttp3.Call;

/**
 * Adapts the JSON object reply of a PUT to an HttpClient.Callback; errors go to handleError as
 * PutObject.
 */
public class PutObjectCallback extends JsonObjectCallback {

    public final OkTkAjaxAction action;
    public final HttpClient.Callback callback;
    public final String url;

    public PutObjectCallback(OkTkAjaxAction action, HttpClient.Callback callback, String url) {
        this.action = action;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public Object asyncParseData(Object object) {
        return callback != null ? callback.parse(object) : object;
    }

    @Override
    public void onError(Call call, Exception e) {
        if (callback != null) {
            action.handleError(url, null, OkTkAjaxAction.Action.PutObject, callback, call, e);
        }
    }

    @Override
    public void onResponse(Object response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
