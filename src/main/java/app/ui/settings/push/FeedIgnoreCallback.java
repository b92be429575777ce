/*
 * Implements IgnoreDiscussionAdapter.IgnoreListener for the feed ignore-discussion activity and
 * keeps a reference to that activity.
 */
package app.ui.settings.push;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

public class FeedIgnoreCallback implements IgnoreDiscussionAdapter.IgnoreListener {
    public final FeedIgnoreDiscussionActivity activity;

    public FeedIgnoreCallback(FeedIgnoreDiscussionActivity activity) {
        this.activity = activity;
    }
}
