/*
 * Closes the soft keyboard when the user presses Enter or Search in the create-topic input, and
 * consumes that key so the view does not handle it further.
 */
package app.forum.topic.ui;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import app.util.ForumUtils;

public class EnterKeyListener implements View.OnKeyListener {

    public final CreateTopicActivity activity;

    public EnterKeyListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only the key-down is consumed; the matching key-up and all other keys return false and
        // pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                handled = true;
                ForumUtils.hideKeyboardFromView(activity.activity, activity.inputView);
            }
        }

        return handled;
    }
}
