package app.ads.display2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows drag moves so the web view does not scroll; taps still reach it.
 */
public class MoveTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes move events only; other touches pass through
        if (event.getAction() == MotionEvent.ACTION_MOVE)
            return true;
        else
            return false;
    }
}
