/*
 * Passes touches on to the composer's message input while that input exists and is not GONE.
 */
package app.pm.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

/**
 * Moves focus to the message input on touch
 */
public class TouchFocusListener implements View.OnTouchListener
{
    /** activity instance */
    public final CreateMessageActivity activity;

    /**
     * constructor
     */
    public TouchFocusListener(final CreateMessageActivity owner)
    {
        this.activity = owner;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event)
    {
        // When the input is missing or gone the touch is not consumed and proceeds normally.
        if (! (activity.contentInput != null  &&  activity.contentInput.getVisibility() != View.GONE)) {
            return false;
        }

        activity.contentInput.setFocusable(true);
        activity.contentInput.requestFocus();

        // A copy of the touch with the same action, placed at the input's x and y with zero times
        // and no meta state, is sent to the input.
        final MotionEvent newEvent = MotionEvent.obtain( 0, 0, event.getAction(),
                        activity.contentInput.getX(),  activity.contentInput.getY(), 0 );
        activity.contentInput.dispatchTouchEvent( newEvent );

        final EditText input = activity.contentInput;
        // Set after dispatching so the cursor ends at the end of the text whatever the synthetic
        // touch selected.
        input.setSelection(input.getEditableText().length());

        // The obtained event goes back to the pool once dispatched; returning true consumes the
        // original touch.
        newEvent.recycle();
        return true;
    }
}
