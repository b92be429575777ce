/*
 * Dialog click listener that keeps a reference to a topic-creation screen but does nothing when
 * clicked, so the button causes no change on that screen.
 */
package app.forum.topic.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final CreateTopicActivity activity;

    public CancelClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {}
}
