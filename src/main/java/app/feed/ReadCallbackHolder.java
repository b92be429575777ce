/*
 * Holds an optional ReadCallback, which ListenerForwarder calls once its request gets any
 * response.
 */
package app.feed;

import android.content.Context;

public class ReadCallbackHolder {

    public Context context;
    public ReadCallback listener;

    public interface ReadCallback {
        public void onComplete();
    }

    public ReadCallbackHolder(Context context) {
        this.context = context;
    }
}
