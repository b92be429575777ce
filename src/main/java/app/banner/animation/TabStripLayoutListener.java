/*
 * Runs once, after the strip's first layout pass. It unregisters itself, copies the pager's
 * current page into selectedPosition and scrolls the strip to that tab with zero offset.
 */
package app.banner.animation;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;

public class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final PagerSlidingTabStrip strip;

    public TabStripLayoutListener(PagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Removed first so later layout passes do not scroll the strip back again.
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        strip.selectedPosition = strip.viewPager.getCurrentItem();
        PagerSlidingTabStrip.scrollToTab(strip, strip.selectedPosition, 0);
    }
}
