/*
 * Lets several touch listeners share one view, which otherwise holds only a single
 * OnTouchListener.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Passes touch events to every registered listener in order, then to the fallback listener.
 */
public class TouchListenerChain implements View.OnTouchListener
{
    public final ArrayList<View.OnTouchListener> listeners;
    public View.OnTouchListener fallbackListener;

    public TouchListenerChain() {
        this.listeners = new ArrayList<>();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(final View view, final MotionEvent event) {
        // The first listener that returns true ends the loop, so later listeners and the fallback
        // never see that event.
        for (final View.OnTouchListener listener : this.listeners) {
            if (listener.onTouch(view, event)) {
                return true;
            }
        }
        // With no fallback set, an event that no listener consumed returns false.
        return this.fallbackListener != null && this.fallbackListener.onTouch(view, event);
    }
}
