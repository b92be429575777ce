/*
 * Bridges an ApiClient response to ResultDispatcher, which parses the raw object into an
 * ApiResponse and hands it to the dispatcher's listener.
 */
package app.feed;

import account.request.ApiClient;

public class DispatchingTaskCallback extends ApiClient.ResponseCallback {
    public final ResultDispatcher dispatcher;

    public DispatchingTaskCallback(ResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }


    @Override
    public void onResponse(Object o) {
        ResultDispatcher.deliverResult(this.dispatcher, o);
    }
}
