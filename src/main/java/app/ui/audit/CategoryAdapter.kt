package app.ui.audit

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.consent2.ViewIds
import com.selmemex.mobilesdk.model.Category

/**
 * Category adapter used by the Consent Manager to render Expandable components.
 */
class CategoryAdapter(
    val context: Context,
    categories: List<Category>,
    val headerText: String?,
    val bodyText: String?,
    val itemListener: CategoryAdapter.ItemClickListener,
    val regularFontName: String,
    val boldFontName: String,
) : BaseCategoryAdapter<CategoryAdapter.GroupViewHolder, CategoryAdapter.ChildViewHolder>(
    categories,
) {
    /**
     * Both are optional and stay null until the owner assigns them.
     */
    var state: ConsentNoticeAdapter? = null
    var expandListener: GroupExpandListener? = null

    interface ItemClickListener {
        fun onItemClicked(
            calledFrom: Int,
            itemClickedPosition: Int,
            itemChangedValue: Int,
        )
    }

    /**
     * Replaces the flag array with a new one sized to the group list and copies each group's
     * isExpanded into it, index for index.
     */
    fun syncExpandedFlags() {
        a.b_3 = BooleanArray(a.a.size)
        for (i in a.a.indices) {
            // Every group must be a Category, or this cast throws ClassCastException.
            a.b_3[i] = (a.a[i] as Category).isExpanded
        }
    }

    inner class GroupViewHolder(
        itemView: View,
    ) : d.z.a.e.b(itemView) {
        val groupTitle: TextView = itemView.findViewById(ViewIds.tvGroupName)
    }

    /**
     * Child rows also implement the notice adapter's click callback, so inner list events reach
     * this holder.
     */
    inner class ChildViewHolder(
        itemView: View,
    ) : d.z.a.e.a(itemView),
        ConsentNoticeAdapter.ItemClickListener {
        /**
         * Lookups run once, when the holder is created; a missing view id throws right away,
         * because each property is non-null.
         */
        val groupDescription: TextView = itemView.findViewById(ViewIds.pmGroupDescTv)
        val groupRecycler: RecyclerView = itemView.findViewById(ViewIds.pmGroupRv)

        val groupAuditLayout: ConstraintLayout = itemView.findViewById(ViewIds.pmGroupAuditLayout)
        val auditTitle: TextView = itemView.findViewById(ViewIds.pmAuditTitleTv)

        val auditReset: TextView = itemView.findViewById(ViewIds.pmAuditResetTv)
        val auditCopy: TextView = itemView.findViewById(ViewIds.pmAuditCopyTv)
        val auditCode: TextView = itemView.findViewById(ViewIds.pmAuditCodeTv)

        val tipText: TextView = itemView.findViewById(ViewIds.pmTipTv)

        // Outer adapter, used by the audit click listeners.
        val adapter: CategoryAdapter
            get() = this@CategoryAdapter
    }
}
