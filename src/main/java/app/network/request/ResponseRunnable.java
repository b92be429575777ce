/*
 * Posted to the main thread by MelvodexHttpUtils to deliver a parsed result: onResponse with the
 * data, then onAfter.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.Callback;

public class ResponseRunnable implements Runnable {

    public final Callback callback;
    public final Object data;

    public ResponseRunnable(MelvodexHttpUtils utils, Callback callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        callback.onResponse(data);
        callback.onAfter();
    }
}
