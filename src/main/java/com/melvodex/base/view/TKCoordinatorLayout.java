/*
 * A coordinator layout that remembers the first RecyclerView reporting a nested scroll and answers
 * canScrollVertically from that list. For an upward check while the first item is laid out, it can
 * scroll only if that item's top is not at 0. Otherwise it asks the list itself. Before any nested
 * scroll, it falls back to the superclass behaviour.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public class TKCoordinatorLayout extends CoordinatorLayout {
    public RecyclerView recyclerView;

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Only the first RecyclerView is kept. Later scrolling lists are ignored.
        if (recyclerView == null && target instanceof RecyclerView) {
            recyclerView = (RecyclerView)target;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (recyclerView != null) {
            if (direction == -1 && recyclerView.getLayoutManager() != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                View v = layoutManager.findViewByPosition(0);

                // When the first item is not laid out, it has scrolled away, so the answer comes
                // from the list's own check below.
                if (v != null) {
                    return v.getTop() != 0;
                }
            }

            return recyclerView.canScrollVertically(direction);
        } else {
            return super.canScrollVertically(direction);
        }
    }

    public TKCoordinatorLayout(Context context) {
        super(context);
    }

    public TKCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TKCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
