/*
 * Extends ExpandableListView with the three standard view constructors, so the list can be built
 * in code or inflated from a layout, with or without a default style. PinnedHeaderAdapter is the
 * contract an adapter implements to state and fill the pinned header.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expandable list whose adapter also describes a section header pinned at the top.
 */
public class SectionTitleListView extends ExpandableListView {

    /** Supplies the pinned header: its state (0 hidden, 1 shown, 2 being pushed up) and content. */
    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int groupPosition, int childPosition);

        void configurePinnedHeader(View headerView, int groupPosition, int listPosition, int position);
    }

    public SectionTitleListView(Context context) {
        super(context);
    }

    public SectionTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionTitleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
