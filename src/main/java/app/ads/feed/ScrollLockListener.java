/*
 * Blocks user scrolling while the ad plays. Every touch is intercepted and consumed, and the list
 * snaps back to the ad's position.
 */
package app.ads.feed;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollLockListener extends RecyclerView.SimpleOnItemTouchListener {
    public final ViewabilityListener listener;

    public ScrollLockListener(ViewabilityListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        recyclerView.scrollToPosition(listener.attacher.position);
        return true;
    }
}
