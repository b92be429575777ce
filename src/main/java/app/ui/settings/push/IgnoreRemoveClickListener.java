/*
 * Handles a pick from the options dialog for one ignored discussion. When the chosen entry equals
 * the undo-ignore action, it removes that discussion from the activity's list and refreshes it.
 * Once no items remain, it hides the list and shows the empty view.
 */
package app.ui.settings.push;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

import app.forum.data.TextBundle;
import app.feed.menu.ActivityTrackerTask;

public class IgnoreRemoveClickListener implements DialogInterface.OnClickListener {
    public final FeedIgnoreDiscussionActivity activity;
    public final ActivityTrackerTask adapter;
    public final TextBundle discussion;

    public IgnoreRemoveClickListener(FeedIgnoreDiscussionActivity activity, ActivityTrackerTask adapter, TextBundle item) {
        this.activity = activity;
        this.adapter = adapter;
        this.discussion = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // `which` indexes the dialog entries, and getItem returns the label shown there, which is
        // compared case-insensitively with the undo action.
        String word = this.adapter.getItem(which);
        if (word.equalsIgnoreCase(ActivityTrackerTask.undoIgnoreAction)) {
            String topicId = this.discussion.summary;
            Activity context = this.activity.self;

            // If the activity has no adapter yet, the pick has no effect.
            if (this.activity.adapter != null) {
                // The contains check means a repeated undo for the same discussion leaves the list
                // untouched and skips the refresh.
                if (this.activity.adapter.getItems().contains(this.discussion)) {
                    this.activity.adapter.getItems().remove(this.discussion);
                    this.activity.adapter.notifyDataSetChanged();
                }
                // Emptiness is checked even when nothing was removed, so an already empty list
                // also switches to the empty view.
                if (this.activity.adapter.getItems().size() == 0) {
                    this.activity.listView.setVisibility(View.GONE);
                    this.activity.emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
