/*
 * Adds an 8dp gap above every row except the first in a group card's inner list.
 */
package app.main.forum.feed.card.holder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.cards.GroupCardViewHolder;
import app.util.ForumUtils;

/** Vertical spacing between the rows of a group card's inner list (none above the first row). */
public class GroupSpacingDecoration extends RecyclerView.ItemDecoration {
    public final GroupCardViewHolder holder;

    public GroupSpacingDecoration(GroupCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap. A view being removed reports NO_POSITION (-1) and gets none
        // either.
        if (parent.getChildAdapterPosition(view) > 0) {
            // The holder's context converts 8dp to pixels, e.g. 16px at density 2.
            outRect.top = ForumUtils.dpToPixelSize(holder.itemView.getContext(), 8.0F);
        }
    }
}
