/*
 * Posted to the main thread by ForumHttpClient to deliver a failure: it calls onError and then
 * onAfter on the callback, in that order.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;

public class ErrorRunnable implements Runnable {

    public final Callback callback;
    public final Call call;
    public final Exception exception;

    public ErrorRunnable(ForumHttpClient forumHttpClient, Callback callback, Call call, Exception e) {
        this.callback = callback;
        this.call = call;
        this.exception = e;
    }

    @Override
    public void run() {
        callback.onError(call, exception);
        callback.onAfter();
    }
}
