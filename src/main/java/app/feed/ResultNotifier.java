/*
 * Parses raw response data into an ApiResponse and passes it to the registered callback, or passes
 * null when parsing fails. The callback must be set before any result arrives.
 */
package app.feed;

import android.content.Context;

import app.network.request.ApiResponse;

public class ResultNotifier {
    public Context context;
    public ResultCallback callback;

    public interface ResultCallback {
        void onResult(ApiResponse response);
    }

    public ResultNotifier(Context context) {
        this.context = context;
    }

    public static void notifyResult(ResultNotifier notifier, Object data) {
        // A null notifier raises a NullPointerException here.
        if (notifier == null)
            throw null;
        ApiResponse res = ApiResponse.parse(data);
        if (res == null) {
            notifier.callback.onResult(null);
        } else {
            notifier.callback.onResult(res);
        }
    }
}
