/*
 * Hands a raw HTTP response to ResultNotifier.notifyResult, which parses it and passes it to the
 * owner's callback.
 */
package app.feed;

import account.request.HttpClient;

public class BridgeCallback extends HttpClient.ResponseCallback {
    public final ResultNotifier owner;

    public BridgeCallback(ResultNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data) {
        ResultNotifier.notifyResult(this.owner, data);
    }
}
