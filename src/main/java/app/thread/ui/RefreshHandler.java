/*
 * Handler bound to the main looper, so posted work runs on the UI thread; cleanPostedHandler drops
 * all pending callbacks and messages.
 */
package app.thread.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler of the thread screen; what is still posted to it is dropped when the screen
 * is destroyed.
 */
public class RefreshHandler extends Handler {

    public RefreshHandler() {
        super(Looper.getMainLooper());
    }

    public void cleanPostedHandler() {
        // A null token matches every callback and message in the queue.
        removeCallbacksAndMessages(null);
    }
}
