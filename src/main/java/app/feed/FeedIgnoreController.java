/*
 * Holds the activity, and the listener that FeedIgnoreResponseHandler reports the loaded ignore
 * list to.
 */
package app.feed;

import android.app.Activity;

public class FeedIgnoreController {

    public Activity activity;
    public FeedIgnoreListener listener;

    public interface FeedIgnoreListener {
    }

    public FeedIgnoreController(Activity activity) {
        this.activity = activity;
    }

}
