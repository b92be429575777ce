/*
 * Reuses the POST adapter for a PUT: the kind is PutObject and params are null, so handleError
 * gets a null map.
 */
package account.request;

import com.melvodex.base.network.action.OkTkAjaxAction;

/**
 * Adapts the JSON object reply of a PUT to an HttpClient.Callback; errors go to handleError as
 * PutObject (without params).
 */
public class PutObjectCallback extends PostObjectCallback {

    public PutObjectCallback(OkTkAjaxAction action, HttpClient.Callback callback, String url) {
        super(action, callback, url, null, OkTkAjaxAction.Action.PutObject);
    }
}
