/*
 * Adds vertical gaps in the forum-picker list: one above the very first row, and one below the
 * last child of each group, so that each group stands apart. The flat adapter position is turned
 * into a group index by the activity's getGroupPosition helper and into a child index through the
 * activity's expandable manager.
 */
package app.compose.forumselect

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.boiseriders.R
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity

class ForumItemDecoration(private val activity: TKSelectForumToComposeTopicActivity) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val groupPosition = TKSelectForumToComposeTopicActivity.getGroupPosition(activity, itemPosition)
        val packedPosition = activity.expandableManager.getExpandablePosition(itemPosition)
        val childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(packedPosition)
        if (itemPosition == 0) {
            outRect.top = activity.resources.getDimensionPixelOffset(R.dimen.common_spacing_between_cards)
        }
        val adapter = activity.adapter
        // The range check keeps getChildCount from indexing dataList outside its bounds when the
        // mapped group position is invalid or stale.
        if (adapter != null && groupPosition in 0 until adapter.groupCount) {
            // For a group header the packed child index is -1. So a group with zero children also
            // matches here (-1 == 0 - 1), and its header gets the bottom gap.
            if (childPosition == adapter.getChildCount(groupPosition) - 1) {
                outRect.bottom = activity.resources.getDimensionPixelOffset(R.dimen.common_spacing_between_cards)
            }
        }
    }
}
