/*
 * Opens the discussion dialog from FeedIgnoreDiscussionActivity for the tapped discussion, shown
 * on the activity of the adapter's FeedIgnoreCallback.
 */
package app.ui.settings.push;

import android.view.View;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

import app.forum.data.TextBundle;

public class IgnoreItemClickListener implements View.OnClickListener {
    public final IgnoreDiscussionAdapter adapter;
    public final TextBundle discussion;

    public IgnoreItemClickListener(IgnoreDiscussionAdapter adapter, TextBundle discussion) {
        this.adapter = adapter;
        this.discussion = discussion;
    }

    @Override
    public void onClick(View view) {
        // listener is read at click time, so one set after binding still takes effect.
        if (adapter.listener != null) {
            FeedIgnoreCallback callback = (FeedIgnoreCallback) adapter.listener;
            FeedIgnoreDiscussionActivity.createDiscussionDialog(callback.activity, discussion).show();
        }
    }
}
