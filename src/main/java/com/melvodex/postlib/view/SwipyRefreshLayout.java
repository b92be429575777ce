/*
 * Wraps SwipeRefreshLayout so that pulls reach a listener which also receives an edge. The
 * constructor installs a bridge listener on the parent that sets refreshing and always reports
 * TOP. setRefreshing keeps the refreshing flag in step with the spinner.
 */
package com.melvodex.postlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that reports the edge the pull came from. Pulls are taken at the top;
 * with direction BOTTOM alone the top pull is off.
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public boolean refreshing;
    public SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    public OnRefreshListener refreshListener;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing a SwipeRefreshLayout listener to the inherited setOnRefreshListener would
        // replace this bridge, and refreshing and refreshListener would stop being updated.
        super.setOnRefreshListener(() -> {
            refreshing = true;
            if (refreshListener != null) {
                refreshListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    @Override
    public boolean canChildScrollUp() {
        // Reporting that the child can scroll up stops the parent from starting a pull, so BOTTOM
        // disables pulling, while TOP and BOTH both defer to the child.
        return direction == SwipyRefreshLayoutDirection.BOTTOM || super.canChildScrollUp();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        super.setRefreshing(refreshing);
    }
}
