/*
 * Signals completion to the holder's ReadCallback when any response arrives, ignoring its content.
 * Nothing happens if no listener is set.
 */
package app.feed;

import account.request.HttpClient;

public class ListenerForwarder extends HttpClient.ResponseCallback {
    public final ReadCallbackHolder owner;

    public ListenerForwarder(ReadCallbackHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data) {
        ReadCallbackHolder.ReadCallback listener = this.owner.listener;
        if (listener != null) {
            listener.onComplete();
        }
    }
}
