/*
 * ListView that takes part in nested scrolling as a child by forwarding every NestedScrollingChild
 * call to one NestedScrollingChildHelper, with nested scrolling switched on during construction.
 * All six scroll extent, offset and range methods return 0, so the list reports no scrollable
 * range to the View methods that use them.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedMyListView extends ListView implements NestedScrollingChild {

    /**
     * Created at field initialization, after the ListView super constructor returns and before the
     * constructor body calls setNestedScrollingEnabled.
     */
    public final NestedScrollingChildHelper scrollingChildHelper = new NestedScrollingChildHelper(this);

    public NestedMyListView(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, so nested
        // scrolling is enabled on every construction path.
        this(context, null);
    }

    public NestedMyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedMyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        NestedScrollingChildHelper helper = this.scrollingChildHelper;
        // stop any running nested scroll before changing the state
        if (helper.isNestedScrollingEnabled()) {
            ViewCompat.stopNestedScroll(this);
        }
        helper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return scrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // The 0 passed as type is ViewCompat.TYPE_TOUCH, so this and stopNestedScroll always act
        // on the touch-driven nested scroll.
        return scrollingChildHelper.startNestedScroll(axes, 0);
    }

    @Override
    public void stopNestedScroll() {
        scrollingChildHelper.stopNestedScroll(0);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return scrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedScroll(dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return scrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return scrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return scrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    /**
     * With range and extent both 0, View.canScrollVertically and canScrollHorizontally compute a
     * range of 0 - 0 = 0 and return false in both directions.
     */
    @Override
    public int computeHorizontalScrollExtent() {
        return 0;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return 0;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return 0;
    }
}
