package app.compose.forumselect

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.card.BaseItemAdapter
import app.feed.cards.ActionCallback
import app.forum.home.sytaria.SytariaViewHolder
import com.boiseriders.R
import com.melvodex.base.cache.dao.entity.Sytaria

class TrendingSytariaAdapter(
    activity: Activity,
    @JvmField val trendingNestedItemClickListener: ActionCallback
) : BaseItemAdapter(activity, null) {

    override fun getItemViewType(position: Int): Int {
        // 9 marks Sytaria rows and must match the check in onCreateViewHolder.
        return if (items[position] is Sytaria) {
            9
        } else super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: Any = items[position]
        // Sytaria rows are bound here with their parent forum shown. The base bind below still
        // runs for every holder.
        if (holder is SytariaViewHolder && item is Sytaria) {
            holder.showParentForum = true
            // Reads forumStatus, so it is expected to be set before any Sytaria row is bound.
            holder.bindForum(forumStatus.melvodexForum, item)
        }
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (9 == viewType) {
            SytariaViewHolder(
                inflater.inflate(R.layout.sytaria_itemview, parent, false)
                    , false, trendingNestedItemClickListener, 0
            )
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }
}
