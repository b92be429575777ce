/*
 * Holds the application context taken from an activity and a new SilentTaskListener, with no
 * behaviour of its own.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;

import app.sync.tasks.SilentTaskListener;

public class ForumMessageLoader {
    public Context appContext;
    public SilentTaskListener config;

    public ForumMessageLoader(Activity activity) {
        appContext = activity.getApplicationContext();
        config = new SilentTaskListener();
    }
}
