/*
 * Hosts tabs in a horizontally scrolling strip with its scroll bar hidden. A HorizontalScrollView
 * can hold only one direct child, so every tab belongs inside tabsContainer. scrollToTab finds
 * tabs by their index in that container.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Horizontal strip of tabs that follows a ViewPager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Told when a tab is tapped twice within a second. */
    public interface OnTabDoubleTapListener {
        void onDoubleTap(int position);
    }

    public final LinearLayout tabsContainer;
    public ViewPager viewPager;
    public int selectedPosition;
    public long lastTapTime;
    public OnTabDoubleTapListener doubleTapListener;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer);
    }

    /** Scrolls the strip so that the tab at position (plus offset pixels) is in view. */
    public static void scrollToTab(PagerSlidingTabStrip strip, int position, int offset) {
        // An empty strip or an out-of-range position returns early and leaves the scroll where it
        // is.
        if (strip.tabsContainer.getChildCount() == 0 || position < 0
                || position >= strip.tabsContainer.getChildCount()) {
            return;
        }
        View tab = strip.tabsContainer.getChildAt(position);
        // Uses the tab's left edge from the last layout, so before layout every tab reports 0. A
        // tab at 300 px with offset -50 scrolls to 250; HorizontalScrollView clamps the value to
        // its scrollable range.
        strip.scrollTo(tab.getLeft() + offset, 0);
    }
}
