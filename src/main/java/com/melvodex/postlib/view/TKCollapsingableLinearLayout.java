/*
 * Lays out children like a LinearLayout but, once collapsing is enabled, clamps its measured
 * height to a maximum when the content runs taller than that maximum plus a tolerance taken from a
 * dimension resource. The three-argument constructor derives the maximum from the screen size
 * minus bar heights, and setMaxHeightWhenCollapsing can override it. Each measure pass decides the
 * collapsed flag and reports it to the listener.
 */
package com.melvodex.postlib.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.boiseriders.R;
import app.util.ForumUtils;

public class TKCollapsingableLinearLayout extends LinearLayout {
    public boolean collapsed;
    public CollapsingListener collapsingListener;
    public boolean collapsingEnabled;
    public int maxHeightWhenCollapsing;
    /**
     * Skips the height computation, so the maximum stays 0 and the view never collapses unless
     * setMaxHeightWhenCollapsing is called.
     */
    public TKCollapsingableLinearLayout(Context context) {
        super(context);
    }

    public TKCollapsingableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCollapsingableLinearLayout(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        collapsingEnabled = false;
        // The context must be an Activity, because the cast fails for any other context.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        // Stays 0 if the action bar size attribute cannot be resolved or anything in the block
        // throws, so the whole screen dimension becomes the maximum.
        int bottomBarHeight = 0;
        try {
            final TypedValue tv = new TypedValue();
            if (context.getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(
                        tv.data, getResources().getDisplayMetrics());

                bottomBarHeight = actionBarHeight
                        + ForumUtils.dpToPxDeprecated(context, 54.0F)
                        + ForumUtils.dpToPxDeprecated(context, 32.0F);
                int statusBarHeight = ForumUtils.dpToPxDeprecated(context, 44.0F);
                bottomBarHeight += statusBarHeight;

            }
        }catch (Exception e){
        }
        // Portrait subtracts from the display height and other orientations subtract from the
        // width; for example, a heightPixels of 1920 minus a bar total of 400 gives a maximum of
        // 1520.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            maxHeightWhenCollapsing = displaymetrics.heightPixels-bottomBarHeight;
        } else {
            maxHeightWhenCollapsing = displaymetrics.widthPixels-bottomBarHeight;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // if max height is set (>0) and collapsing is enabled
        if (maxHeightWhenCollapsing > 0 && collapsingEnabled) {
            // Clamping happens only when content exceeds the maximum by more than this tolerance:
            // with a max of 1000 and a deviation of 50, a measured 1040 stays full height while
            // 1100 is cut to 1000.
            int deviation = getResources().getDimensionPixelOffset(
                    R.dimen.quote_code_deviation);
            // if measured height is above max height and deviation
            if (maxHeightWhenCollapsing + deviation < getMeasuredHeight()) {
                collapsed = true;
                setMeasuredDimension(getMeasuredWidth(),
                        maxHeightWhenCollapsing);
            } else
                collapsed = false;
        } else
            collapsed = false;
        // Fires on every measure pass, not only when the flag changes.
        if (collapsingListener != null)
            collapsingListener.onCollapsingChanged(collapsed);
    }

    /**
     * Turns collapsing off and requests a layout, so the next measure restores full height and
     * reports collapsed as false.
     */
    public void resetCollapsing() {
        if (collapsingEnabled) {
            collapsingEnabled = false;
            requestLayout();
        }
    }

    /**
     * Does not request a layout, so the value applies on the next measure; a value of 0 or less
     * disables collapsing.
     */
    public void setMaxHeightWhenCollapsing(int maxHeight) {
        this.maxHeightWhenCollapsing = maxHeight;
    }

    public void setOnCollapsingListener(CollapsingListener cl) {
        collapsingListener = cl;
    }

    public static interface CollapsingListener {
        public void onCollapsingChanged(boolean collapsed);
    }
}
