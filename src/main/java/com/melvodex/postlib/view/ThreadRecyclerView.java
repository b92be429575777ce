/*
 * Changes RecyclerView scrolling so that children tagged with the string preventautoscroll,
 * compared case-insensitively, never pull the list toward themselves on focus or rectangle
 * requests, and so that upward scrollability is judged from the first item's top edge.
 */
package com.melvodex.postlib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ThreadRecyclerView  extends RecyclerView  {
    public ThreadRecyclerView(Context context) {
        super(context);
    }

    public ThreadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThreadRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // When item 0 is laid out, the list can scroll up exactly when its top is not 0; otherwise
        // the default check applies. A layout manager must be set.
        if (direction == -1) {
            if (getLayoutManager().findViewByPosition(0) != null) {
                return getLayoutManager().findViewByPosition(0).getTop() != 0;
            }
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Returning without calling super skips both focus tracking and the scroll to the child.
        if (child.getTag() != null && child.getTag().toString().equalsIgnoreCase("preventautoscroll"))
            return;
        super.requestChildFocus(child, focused);
    }
    @Override
    public boolean requestChildRectangleOnScreen (View child, Rect rect, boolean immediate) {
        if (child.getTag() != null && child.getTag().toString().equalsIgnoreCase("preventautoscroll"))
            return false;
        return getLayoutManager().requestChildRectangleOnScreen(this, child, rect, immediate);
    }
}
