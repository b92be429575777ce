/*
 * Bridges the JSON array reply of a GET to an HttpClient.Callback. The callback's parse turns the
 * raw array into its result, and onSuccess receives that. Failures go to the action's handleError
 * as GetArray with no params. With a null callback, parsing passes the reply through unchanged and
 * both outcomes are dropped.
 */
package account.request;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.network.request.JsonArrayCallback;

import okhttp3.Call;

/**
 * Adapts the JSON array reply of a GET to an HttpClient.Callback; errors go to handleError as
 * GetArray.
 */
public class GetArrayCallback extends JsonArrayCallback {

    public final OkTkAjaxAction action;
    public final HttpClient.Callback callback;
    public final String url;

    public GetArrayCallback(OkTkAjaxAction action, HttpClient.Callback callback, String url) {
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
            action.handleError(url, null, OkTkAjaxAction.Action.GetArray, callback, call, e);
        }
    }

    @Override
    public void onResponse(Object response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
