/*
 * Passes a raw response on to the ResultCallback of a TagUnsubscribeHelper.
 */
package app.feed;

import account.request.HttpClient.ResponseCallback;

public class ForwardingCallback extends ResponseCallback {
    public final TagUnsubscribeHelper helper;

    public ForwardingCallback(TagUnsubscribeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onResponse(Object data) {
        // The helper's callback is read when the response arrives, so one assigned after the
        // request started still receives it; a null callback drops the response.
        TagUnsubscribeHelper.ResultCallback callback = helper.callback;
        if (callback != null) {
            callback.onResult(data);
        }
    }
}
