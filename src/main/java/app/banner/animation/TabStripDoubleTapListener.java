/*
 * Detects a double tap on one tab by comparing each press time with the strip's lastTapTime, which
 * all tabs of the strip share. On a hit it calls the strip's doubleTapListener with this tab's
 * position.
 */
package app.banner.animation;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;

public class TabStripDoubleTapListener implements View.OnTouchListener {

    public final PagerSlidingTabStrip strip;
    public final int position;

    public TabStripDoubleTapListener(PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            long tapTime = System.currentTimeMillis();
            // a second tap within one second counts as a double tap
            if (tapTime - strip.lastTapTime < 1000L) {
                if (strip.doubleTapListener != null)
                    strip.doubleTapListener.onDoubleTap(position);
                // Reset to 0 so a third quick tap starts a new pair. Presses at 10,000 and 10,600
                // ms fire once, and a press at 10,900 ms only records its time.
                strip.lastTapTime = 0;
            } else {
                strip.lastTapTime = tapTime;
            }
        }
        // Not consumed, so the tab's normal click handling still happens.
        return false;
    }
}
