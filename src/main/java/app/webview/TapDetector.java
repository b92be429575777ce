/*
 * Watches a view's touch events and reports to a TapCallback whether a press and release happened
 * inside the view. A down inside sets moved. An up inside performs a click and reports true if
 * moved is set. Any event outside the bounds clears moved and reports false.
 */
package app.webview;

import android.view.MotionEvent;
import android.view.View;

public class TapDetector implements View.OnTouchListener
{
    public final TapCallback listener;
    public boolean moved = false;

    public TapDetector(final TapCallback listener) {
        this.listener = listener;
    }


    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        final float pointX = event.getX();
        final float pointY = event.getY();
        final int width = view.getWidth();
        final int height = view.getHeight();
        // Coordinates are relative to the view, so the right and bottom edges are exclusive: an x
        // equal to the width counts as outside.
        final boolean inside = (pointX >= 0.0f) && (pointY >= 0.0f) && (pointX < width) && (pointY < height);
        if (inside) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.moved = true;
            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
                if (this.moved) {
                    this.listener.onTapStateChanged(true);
                }
            }
        } else {
            this.moved = false;
            this.listener.onTapStateChanged(false);
        }
        // Always returns false, so the event is not consumed and later listeners still receive it.
        return false;
    }

    public interface TapCallback
    {
        void onTapStateChanged(final boolean tapped);
    }
}
