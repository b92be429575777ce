/*
 * Adds a top gap to each group header row except the first, using the expandable item manager to
 * tell headers from member rows.
 */
package com.syledor.tapatalkpro.directory.message;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

/** Spacing of the member list: a gap above each forum group but the first. */
public class MemberRecyclerListener extends RecyclerView.ItemDecoration {

    public final TKSelectMemberActivity activity;

    public MemberRecyclerListener(TKSelectMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no gap. A view without an adapter position (NO_POSITION, -1) is skipped,
        // and nothing is added before the activity has its expandable item manager.
        if (position <= 0 || activity.expandableItemManager == null) {
            return;
        }
        long packed = activity.expandableItemManager.getExpandablePosition(position);
        // A child part of NO_POSITION marks a group header; member rows get no gap. The gap is 8
        // dp, so at a density of 2.0 it is 16 px.
        if (RecyclerViewExpandableItemManager.getPackedPositionChild(packed) == RecyclerView.NO_POSITION) {
            outRect.top = (int) (8 * view.getResources().getDisplayMetrics().density);
        }
    }
}
