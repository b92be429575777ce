/*
 * Posted to the main thread by ForumHttpClient to deliver a parsed result: onResponse with the
 * data, then onAfter.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.Callback;

public class SuccessRunnable implements Runnable {

    public final Callback callback;
    public final Object data;

    public SuccessRunnable(ForumHttpClient forumHttpClient, Callback callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.onResponse(data);
        callback.onAfter();
    }
}
