/*
 * Lets the hosting screen decide when pull-to-refresh may start, through a callback that
 * canChildScrollUp consults.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout whose "can the content still scroll up" question is answered by the
 * screen, for content that is not the layout's direct scrolling child.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    /** Answers whether the content can scroll further up; while it can, a pull does not refresh. */
    public interface ChildScrollUpCallback {
        boolean canChildScrollUp();
    }

    /**
     * Null by default, which keeps the base class behaviour.
     */
    public ChildScrollUpCallback canChildScrollUpCallback;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUp(ChildScrollUpCallback callback) {
        canChildScrollUpCallback = callback;
    }

    @Override
    public boolean canChildScrollUp() {
        // When a callback is set, its answer fully replaces the default check; with none, the base
        // class inspects its own child. Returning true blocks the refresh gesture.
        if (canChildScrollUpCallback != null) {
            return canChildScrollUpCallback.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
