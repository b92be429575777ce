/*
 * Feeds a two-level expandable list of forum groups, where each group row is a loading spinner, an
 * empty-state message or a trending-forum header. Each child row is either a Sytaria row or a
 * "view all" footer. The view type picked in the two get*ItemViewType methods decides which holder
 * the matching onCreate*ViewHolder builds, and onBind* then fills that holder from dataList.
 * Callers change dataList and placeholderGroup directly. Because onCheckCanExpandOrCollapseGroup
 * always refuses, tapping a group header never expands or collapses it.
 */
package app.compose.forumselect

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.boiseriders.R
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.melvodex.base.cache.dao.entity.Sytaria

import app.feed.card.BaseItemAdapter
import app.feed.cards.ActionCallback
import app.feed.cards.CardListener2
import app.forum.home.sytaria.SytariaViewHolder
import app.model.link.ForumGroup
import app.person.holder.TrendingForumViewHolder
import app.person.holder.ViewAllViewHolder
import app.ui.holders.MessageViewHolder

class ForumGroupAdapter(
    val context: Activity,
    val expandableItemManager: RecyclerViewExpandableItemManager,
    val trendingNestedItemClickListener: ActionCallback,
    val footMoreCardActionClickListener: CardListener2,
) : AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = context.layoutInflater
    /**
     * A sentinel group. When it is put into dataList, its position renders as the big loading
     * spinner, because getGroupItemViewType matches it with ==, which means equals.
     */
    val placeholderGroup = ForumGroup<Any>()
    /**
     * Nothing in this adapter sends change notifications, so any caller that edits this list must
     * notify the RecyclerView or the expandable manager itself.
     */
    val dataList = ArrayList<ForumGroup<Any>>()

    /**
     * Any position outside dataList throws here. The placeholder group reports however many items
     * it holds.
     */
    override fun getChildCount(groupPosition: Int) = dataList[groupPosition].items.size

    override fun getChildItemViewType(groupPosition: Int, childPosition: Int): Int {
        // A Sytaria child gets type 9 and any other item gets type 7. onCreateChildViewHolder
        // builds a SytariaViewHolder for 9 and the "view all" footer for every other type.
        return if (dataList[groupPosition].items[childPosition] is Sytaria)
            9 else 7
    }

    override fun getGroupCount() = dataList.size

    override fun getGroupItemViewType(groupPosition: Int): Int {
        // The order of the checks matters. The placeholder check wins over the result code, so a
        // placeholder whose result code is 7 still shows the spinner and not the no-data row.
        return when {
            dataList[groupPosition] == placeholderGroup -> 4
            // result code 7 marks a group without data
            7 == dataList[groupPosition].resultCode -> 8
            else -> 9
        }
    }

    /**
     * The id is the bare child index, so the same id repeats in every group and only stays valid
     * while the item order is unchanged.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Group ids are positions, so inserting or removing a group shifts the id of every later
     * group.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun onBindChildViewHolder(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        childPosition: Int,
        viewType: Int
    ) {
        val item = dataList[groupPosition].items[childPosition]
        // Both checks are needed. A footer holder, or a non-Sytaria item, is left unbound, and the
        // footer gets all its content when it is created.
        if (holder is SytariaViewHolder && item is Sytaria) {
            holder.showParentForum = true
            holder.bindForum(dataList[groupPosition].forum, item)
        }
    }

    override fun onBindGroupViewHolder(holder: RecyclerView.ViewHolder, groupPosition: Int, viewType: Int) {
        // A group whose forum is null is left unbound, even when the holder is a trending header.
        if (holder is TrendingForumViewHolder && dataList[groupPosition].forum != null) {
            holder.bindTrending(dataList[groupPosition], true)
        } else if (holder is MessageViewHolder) {
            holder.icon.setImageResource(R.drawable.empty_group)
            holder.text.setText(R.string.tk_select_member_nodata_tip)
        }
    }

    override fun onCheckCanExpandOrCollapseGroup(
        holder: RecyclerView.ViewHolder,
        groupPosition: Int,
        x: Int,
        y: Int,
        expand: Boolean
    ): Boolean {
        // Returning false for every touch keeps groups in whatever expanded state the code has
        // set.
        return false
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 9 comes only from a Sytaria child. Every other child type falls through to the
        // footer, which shows the search-forum label and reports taps to
        // footMoreCardActionClickListener.
        return if (viewType == 9) {
            SytariaViewHolder(
                inflater.inflate(R.layout.sytaria_itemview, parent, false),
                false, trendingNestedItemClickListener, 0,
            )
        } else {
            ViewAllViewHolder(
                inflater.inflate(R.layout.layout_view_all, parent, false), footMoreCardActionClickListener,
                context.getString(R.string.common_search_forum_upper_case),
            )
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 4 is the placeholder, 8 is result code 7, and every other type, in practice 9, becomes
        // the trending-forum header.
        return when (viewType) {
            4 -> BaseItemAdapter.BigLoadingViewHolder(inflater.inflate(R.layout.big_loading, parent, false))
            8 -> MessageViewHolder(inflater.inflate(R.layout.no_data_view, parent, false))
            else -> TrendingForumViewHolder(inflater.inflate(R.layout.layout_group_title, parent, false), trendingNestedItemClickListener)
        }
    }
}
