/*
 * Turns a touch on the view it is attached to into focus on the editor's content field, replaying
 * the touch action there and putting the cursor at the end of the text.
 */
package app.forum.topic.ui;

import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class EditTextFocusListener implements View.OnTouchListener {

    public final CreateTopicActivity activity;

    public EditTextFocusListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A hidden content field leaves the touch to normal handling by returning false.
        if(activity.contentEditText.getVisibility() == View.GONE) {
            return false;
        }
        activity.contentEditText.setFocusable(true);
        activity.contentEditText.requestFocus();
        // The synthetic event copies only the action, placed at the field's getX/getY; it is
        // recycled after dispatch because obtain draws from a shared pool.
        MotionEvent m = MotionEvent.obtain(
                0, 0, event.getAction(),
                activity.contentEditText.getX(), activity.contentEditText.getY(), 0);
        activity.contentEditText.dispatchTouchEvent(m);
        Editable msg = activity.contentEditText.getEditableText();
        activity.contentEditText.setSelection(msg.length());
        m.recycle();
        return true;
    }
}
