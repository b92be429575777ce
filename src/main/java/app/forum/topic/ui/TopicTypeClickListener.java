/*
 * Records which topic type the user picked in a dialog, adjusting the index by the activity's
 * prefix requirement.
 */
package app.forum.topic.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class TopicTypeClickListener implements DialogInterface.OnClickListener {
    public final CreateTopicActivity activity;

    public TopicTypeClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // When a prefix is required the index is kept. Otherwise it is reduced by one, so choosing
        // the first entry stores -1.
        if (activity.sytariaRequirePrefix) {
            activity.selectedTopicType = arg1;
        } else {
            activity.selectedTopicType = arg1 - 1;
        }
    }
}
