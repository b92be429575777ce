/*
 * HTTP response callback that passes the raw result to ResultNotifier.notifyResult. That method
 * parses it into an ApiResponse for the owner's callback.
 */
package app.feed;

import account.request.HttpClient;

public class ResultForwarder3 extends HttpClient.ResponseCallback {
    public final ResultNotifier owner;

    public ResultForwarder3(ResultNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object data) {
        ResultNotifier.notifyResult(this.owner, data);
    }
}
