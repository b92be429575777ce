/*
 * Item decoration that adds a 12 dp top gap above chosen rows of the sytaria list. It reads the
 * fragment's adapter for the display mode and the row's group and child positions.
 */
package app.forum.home.sytaria;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import app.util.ForumUtils;

public class SytariaItemDecoration extends RecyclerView.ItemDecoration {

    public final SytariaFragment owner;

    public SytariaItemDecoration(SytariaFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // Views that are being removed or are not yet bound have no position and keep the default
        // offsets.
        if (pos < 0) {
            return;
        }
        int groupPos = RecyclerViewExpandableItemManager.getPackedPositionGroup(owner.adapter.expandableManager.getExpandablePosition(pos));
        boolean showMarginTop;
        if (owner.adapter.expandOnLoad) {
            int childPos = RecyclerViewExpandableItemManager.getPackedPositionChild(owner.adapter.expandableManager.getExpandablePosition(pos));
            // In expanded mode the gap goes above each title header. That is the group row itself,
            // whose child part is -1.
            showMarginTop = owner.adapter.getGroupItemViewType(groupPos) == 0 && childPos == -1;
        } else {
            // In flat mode only group 0 gets the gap, and since groups there have no children,
            // that is just the first row.
            showMarginTop = groupPos == 0;
        }
        if (showMarginTop) {
            outRect.top = ForumUtils.dpToPx(owner.activity, 12);
        } else {
            outRect.top = 0;
        }
    }
}
