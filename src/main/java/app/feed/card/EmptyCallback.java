/*
 * An AjaxCallback whose onResult ignores whatever the request returns.
 */
package app.feed.card;

import account.request.ApiClient;

public class EmptyCallback extends ApiClient.AjaxCallback {

    public EmptyCallback(FeedCardDialog feedCardDialog) {
        // Empty Constructor
    }

    @Override
    public void onResult(Object result) {
        // Empty Overridden Method
    }

}
