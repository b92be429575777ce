/*
 * Dialog click listener that calls CreateTopicActivity's static postTopic for the screen it was
 * built with, so pressing the button submits the topic.
 */
package app.forum.topic.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class PostClickListener implements DialogInterface.OnClickListener {
    public final CreateTopicActivity activity;

    public PostClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        CreateTopicActivity.postTopic(activity);
    }
}
