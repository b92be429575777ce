/*
 * Adds vertical spacing between rows of the search fragment's expandable list and picks the
 * spacing by the view type of the row's group. The fragment's expandable manager turns each flat
 * adapter position into a group index and a child index. The fragment's adapter supplies the
 * group's type and its child count.
 */
package app.person.holder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

/**
 * This class is a decor to add padding around views.
 */
public class ExpandableSpacingDecoration extends RecyclerView.ItemDecoration {

    public final SearchPage fragment;

    public ExpandableSpacingDecoration(SearchPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The base call zeroes all offsets, so only the sides set below get spacing.
        super.getItemOffsets(outRect, view, parent, state);

        int childPosition = parent.getChildAdapterPosition(view);
        // Views without an adapter position get no offset.
        if (childPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int groupPosition = fragment.getGroupPosition(childPosition);
        int position = RecyclerViewExpandableItemManager.getPackedPositionChild(fragment.expandableManager.getExpandablePosition(childPosition));

        switch (fragment.adapter.getGroupItemViewType(groupPosition)) {
            case 0:
                // Example: a group with 4 children puts bottom spacing only under child 3, its
                // last one.
                if (position == fragment.adapter.items.get(groupPosition).getItems().size() - 1 && fragment.adapter.items.get(groupPosition).getItems().size() > 0) {
                    outRect.bottom = fragment.activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
                }
                break;
            case 3:
                if (position == fragment.adapter.items.get(groupPosition).getItems().size() - 1 && fragment.adapter.items.get(groupPosition).getItems().size() > 0) {
                    outRect.bottom = fragment.activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
                }
                break;
            case 2:
                // Every child after the first in the group gets top spacing, which separates
                // consecutive children.
                if (position > 0) {
                    outRect.top = fragment.activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
                }
                break;
        }

        // The first row of the whole list always gets top spacing, whatever its group type.
        if (childPosition == 0) {
            outRect.top = fragment.activity.getResources().getDimensionPixelOffset(R.dimen.common_spacing_between_cards);
        }
    }
}
