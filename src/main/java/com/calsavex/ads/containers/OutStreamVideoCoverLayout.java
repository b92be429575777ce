/*
 * A ConstraintLayout that holds an outstream video, with public title and body text views and a
 * collapsed flag that setCollapsed changes at any time.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Container for an outstream view; overrides touch events to intercept view in collapsed state
 *
 */

public class OutStreamVideoCoverLayout extends ConstraintLayout {
	
	public TextView titleView;
	public TextView bodyView;
	public boolean collapsed = false;
	
	public OutStreamVideoCoverLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes every gesture away from the children, so none of them gets touches
        // while collapsed; false lets events pass down as usual.
        return collapsed;
	}
	
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

    public void setSnap(boolean snap) {
	    // Intentionally does nothing.
    }

	public OutStreamVideoCoverLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutStreamVideoCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
