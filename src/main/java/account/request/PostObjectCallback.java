/*
 * Bridges the JSON object reply of a form POST, or a PUT through the subclass, to an
 * HttpClient.Callback. The callback's parse shapes the reply and onSuccess receives it. On
 * failure, handleError gets the url, the params and the action kind, so it has what it needs to
 * repeat the request. With a null callback the reply passes through unparsed and both outcomes are
 * dropped.
 */
package account.request;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.network.request.JsonObjectCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Adapts the JSON object reply of a form POST to an HttpClient.Callback; errors go to
 * handleError as PostObject (or the kind given) with the request params, so a mirror retry can repeat it.
 */
public class PostObjectCallback extends JsonObjectCallback {

    public final OkTkAjaxAction action;
    public final HttpClient.Callback callback;
    public final String url;
    public final Map params;
    public final OkTkAjaxAction.Action kind;

    public PostObjectCallback(OkTkAjaxAction action, HttpClient.Callback callback, String url, Map params) {
        // Plain POST requests default to the PostObject kind; PutObjectCallback passes PutObject
        // through the other constructor.
        this(action, callback, url, params, OkTkAjaxAction.Action.PostObject);
    }

    public PostObjectCallback(OkTkAjaxAction action, HttpClient.Callback callback, String url, Map params,
                              OkTkAjaxAction.Action kind) {
        this.kind = kind;
        this.action = action;
        this.callback = callback;
        this.url = url;
        this.params = params;
    }

    @Override
    public Object asyncParseData(Object object) {
        return callback != null ? callback.parse(object) : object;
    }

    @Override
    public void onError(Call call, Exception e) {
        if (callback != null) {
            // handleError takes a HashMap: a HashMap or null passes as it is, and any other Map is
            // copied into a new one.
            HashMap<String, String> map = params == null || params instanceof HashMap
                    ? (HashMap<String, String>) params : new HashMap<String, String>(params);
            action.handleError(url, map, kind, callback, call, e);
        }
    }

    @Override
    public void onResponse(Object response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
