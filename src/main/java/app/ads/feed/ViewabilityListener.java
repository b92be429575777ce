/*
 * Reacts to viewability measurements for a feed ad that uses scroll lock. When the ad is fully
 * visible or its bottom shows, and attach has marked it started, it scrolls to the ad and locks
 * touch. With a duration it starts impression and progress timers; without one it tracks and
 * reveals at once. Clearing started afterwards makes later measurements fall through.
 */
package app.ads.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.ads.components.ViewabilityMeasurer;

import app.ads.display2.AdBase;

public class ViewabilityListener extends ViewabilityMeasurer.MeasurementListener {

    public final FeedVideoAttacher attacher;
    public final RecyclerView recycler;
    public final ViewGroup container;

    public ViewabilityListener(FeedVideoAttacher attacher, RecyclerView recycler, ViewGroup container) {
        this.attacher = attacher;
        this.recycler = recycler;
        this.container = container;
    }

    @Override
    public void onMeasured(int i, ViewabilityMeasurer.POSISTION POSITION) {
        if ((i >= 100 || POSITION == ViewabilityMeasurer.POSISTION.BOTTOM_IS_VISIBLE) && attacher.player.isScrollLockEnabled() && attacher.started) {
            // Locking scrolling
            RecyclerView.SimpleOnItemTouchListener lock = new ScrollLockListener(this);
            recycler.smoothScrollToPosition(attacher.position);
            recycler.addOnItemTouchListener(lock);

            if (attacher.player.getDuration() > 0) {
                // Delay of half the duration, at most 2 seconds
                int delay = Math.min(attacher.player.getDuration() / 2, 2);
                // The delay is in whole seconds. A duration of 10 gives min(5, 2) = 2, so a 2000
                // ms timer; a duration of 1 gives 0, so the impression is tracked immediately.
                if (delay <= 0) {
                    ((AdBase) attacher.player).trackImpression();
                } else {
                    new AutoCloseTimer(attacher, delay * 1000, 1000).start();
                }
                // Progress bar runs through the whole duration
                ProgressBar progressBar = attacher.player.getProgressBar();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(attacher.player.getDuration() * 1000);
                // Ticks every 10 ms. Its onFinish removes this same lock instance and reveals the
                // ad.
                attacher.timer = new ProgressCountdown(this, attacher.player.getDuration() * 1000, 10, progressBar, lock);

                ((AdBase) attacher.player).renderer = new CompletionCallback(this);

                // Revealing the ad once the countdown finishes
                attacher.timer.start();
            }
            else {
                ((AdBase) attacher.player).trackImpression();
                // With no duration there is nothing to wait for, so the lock added above is
                // released right away.
                FeedVideoAttacher.reveal(attacher);
                ((RecyclerView) container).removeOnItemTouchListener(lock);
                // removeOnItemTouchListener also clears it as the intercepting listener.
            }
            attacher.started = false;
            attacher.done = true;
        }
    }
}
