/*
 * Reveals the search panel on any touch of the watched view and returns false, so the view still
 * gets the touch for its normal handling.
 */
package app.forum.topic.ui;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class ShowOnTouchListener implements View.OnTouchListener {

    public final CreateTopicActivity activity;

    public ShowOnTouchListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.searchPanel.setVisibility(View.VISIBLE);
        return false;
    }
}
