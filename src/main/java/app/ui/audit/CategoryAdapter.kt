/*
 * Renders consent categories as an expandable list: a category's name is its group header, and
 * each child row shows its description and a nested list of consent notices. Only the category
 * whose name equals the localized audit id title also shows the audit id, with copy and reset
 * actions. Colours and fonts come from constructor arguments, while texts and the audit id are
 * read from ConsentState and SdkState at bind time. Child holders expose this adapter, so
 * CopyClickListener and ResetAuditClickListener can reach its context.
 */
package app.ui.audit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.consent2.ConsentState
import app.feed.helper.FeedHelper
import com.boiseriders.R
import com.selmemex.mobilesdk.SdkState
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.boiseriders.R.id as ViewIds
import com.selmemex.mobilesdk.model.Category
import consent.ui.toHtmlSpanned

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
     * Rebuilds the library's expanded-state array from each Category's isExpanded, sized to the
     * current group count, so call it again after the groups change; a group that is not a
     * Category makes the cast throw.
     */
    fun syncExpandedFlags() {
        expandableList.expandedGroupIndexes = BooleanArray(expandableList.groups.size)
        for (i in expandableList.groups.indices) {
            expandableList.expandedGroupIndexes[i] = (expandableList.groups[i] as Category).isExpanded
        }
    }

    /**
     * Inflated with attachToRoot false because RecyclerView adds the row view itself.
     */
    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder =
        GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.lr_privacy_manager_item_group_name, parent, false))

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): ChildViewHolder =
        ChildViewHolder(LayoutInflater.from(context).inflate(R.layout.lr_privacy_manager_item_audit_category, parent, false))

    /** A category's header: its name, in the header colour (headerText and bodyText are the text colours). */
    override fun onBindGroupViewHolder(holder: GroupViewHolder, flatPosition: Int, group: ExpandableGroup<*>) {
        holder.groupTitle.text = group.title
        FeedHelper.safeSetTextColor(holder.groupTitle, headerText)
        FeedHelper.applyCustomFont(holder.groupTitle, boldFontName)
    }

    /** A category's body: its description, its purpose links and, on the audit entry, the audit id with copy and reset. */
    override fun onBindChildViewHolder(holder: ChildViewHolder, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int) {
        // The cast holds because the adapter is built from a List<Category>.
        val category = group as Category
        // Joins the description texts with blank HTML lines, a null text counting as empty; texts
        // A and B give A<br/><br/>B, then rendered as spanned HTML.
        holder.groupDescription.text = category.descriptionList.joinToString("<br/><br/>") { it.text.orEmpty() }.toHtmlSpanned()
        FeedHelper.safeSetTextColor(holder.groupDescription, bodyText)
        FeedHelper.applyCustomFont(holder.groupDescription, regularFontName)
        // With no localization loaded, the title is null, so a category with a non-null name never
        // shows the audit block.
        holder.groupAuditLayout.visibility =
            if (category.name == ConsentState.langLocalization?.auditIdTitle) View.VISIBLE else View.GONE
        // A fresh notice adapter is built on every bind, with holder as its click listener, so a
        // recycled holder never keeps another category's notices.
        val notices = ConsentNoticeAdapter(ConsentState.uiConfig?.paragraphFontColor, holder, boldFontName)
        // notices gets its own mutable list, separate from category.consentNotices.
        notices.notices = category.consentNotices.toMutableList()
        holder.groupRecycler.layoutManager = LinearLayoutManager(context)
        holder.groupRecycler.adapter = notices
        // The audit texts are filled on every bind, even when the block is hidden.
        holder.auditTitle.text = ConsentState.langLocalization?.auditIdTitle
        holder.auditCode.text = SdkState.sharedPreferencesStorage?.getSelmeMexAuditId()
        holder.auditCopy.text = ConsentState.langLocalization?.copyToClipboard
        holder.auditReset.text = ConsentState.langLocalization?.reset
        // Both listeners get the holder and read auditCode and the adapter's context from it at
        // click time.
        holder.auditCopy.setOnClickListener(CopyClickListener(holder))
        holder.auditReset.setOnClickListener(ResetAuditClickListener(holder))
    }

    inner class GroupViewHolder(
        itemView: View,
    ) : com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder(itemView) {
        val groupTitle: TextView = itemView.findViewById(ViewIds.tvGroupName)
    }

    /**
     * Inner, so adapter can return this@CategoryAdapter; every id must exist in the child layout,
     * or the non-null properties throw on construction.
     */
    inner class ChildViewHolder(
        itemView: View,
    ) : com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder(itemView),
        ConsentNoticeAdapter.ItemClickListener {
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
