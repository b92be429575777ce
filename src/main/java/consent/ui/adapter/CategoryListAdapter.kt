/*
 * Builds each category row from its title, its description texts joined into HTML and, only while
 * the row is open, a links layout with one plain row per grouped purpose and one tappable row per
 * consent notice. The adapter owns the open or closed state of every position in a BooleanArray. A
 * title tap flips that state and rebinds only that row through notifyItemChanged. Subclasses only
 * decide where a notice tap goes, passing the three values on unchanged.
 */
package consent.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R
import com.selmemex.mobilesdk.model.Category
import consent.ui.applyCustomFont
import consent.ui.parseHtml
import consent.ui.safeSetTextColor
import android.text.method.LinkMovementMethod

/**
 * The expandable entries of the notice and privacy information screens. Tapping a title opens or
 * closes its entry; an open entry shows its texts, the purposes it groups and its purpose links.
 * A purpose link reports (notice position, notice type, purpose id).
 */
abstract class CategoryListAdapter(
    val context: Context,
    private val categories: List<Category>,
    private val labelColor: String?,
    private val textColor: String?,
    private val regularFontName: String,
    private val boldFontName: String
) : RecyclerView.Adapter<CategoryListAdapter.CategoryHolder>() {

    /**
     * The array is sized once from categories, so the list must keep its length for the adapter's
     * lifetime. A category starts open only when isExpanded is true and collapsed is false; for
     * example, isExpanded true with collapsed true starts closed.
     */
    private val expanded = BooleanArray(categories.size) { categories[it].isExpanded && !categories[it].collapsed }

    /**
     * Receives the notice's position, listOf and id exactly as stored on the notice.
     */
    abstract fun onNoticeClicked(position: Int, listOf: Int, id: Int)

    /**
     * Rebinds every row but keeps the open states, since the expanded array is not reset.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder =
        CategoryHolder(LayoutInflater.from(parent.context).inflate(R.layout.lr_privacy_manager_item_category, parent, false))

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val category = categories[position]
        holder.title.text = category.name
        holder.title.safeSetTextColor(labelColor)
        holder.title.applyCustomFont(boldFontName)
        holder.title.setCompoundDrawablesWithIntrinsicBounds(category.icon, 0, 0, 0)
        holder.title.setOnClickListener {
            // The position is read at tap time rather than captured at bind, because the holder
            // may have moved or been recycled since. NO_POSITION means the row is leaving the
            // list, and the tap is then ignored.
            val index = holder.adapterPosition
            if (index != RecyclerView.NO_POSITION) {
                expanded[index] = !expanded[index]
                notifyItemChanged(index)
            }
        }
        val open = expanded[position]
        holder.body.visibility = if (open) View.VISIBLE else View.GONE
        // Each description becomes its text, plus its tip on the next line when the tip is not
        // blank, and descriptions are separated by a blank line. For example, "A" with tip "t"
        // followed by "B" gives "A<br/>t<br/><br/>B". listOfNotNull drops a null text, leaving
        // only the tip.
        val text = category.descriptionList.joinToString("<br/><br/>") { description ->
            listOfNotNull(description.text, description.tip?.takeIf { it.isNotBlank() }).joinToString("<br/>")
        }
        holder.description.text = text.parseHtml()
        // Makes links inside the parsed HTML respond to taps.
        holder.description.movementMethod = LinkMovementMethod.getInstance()
        holder.description.safeSetTextColor(textColor)
        holder.description.applyCustomFont(regularFontName)
        // Cleared on every bind because holders are recycled. Without this, a reused holder would
        // keep another category's rows, and a closed row would keep its old rows.
        holder.links.removeAllViews()
        if (!open) {
            return
        }
        // Purpose rows get no click listener; only notice rows below are tappable.
        category.purposeVendorItem.forEach { sub ->
            holder.links.addView(row(sub.name, sub.descriptionList.firstOrNull()?.text, null))
        }
        category.consentNotices.forEach { notice ->
            holder.links.addView(row(notice.name, null, View.OnClickListener {
                onNoticeClicked(notice.position, notice.listOf, notice.id)
            }).apply {
                setCompoundDrawablesWithIntrinsicBounds(notice.iconResource, 0, 0, 0)
            })
        }
    }

    private fun row(name: String?, description: String?, click: View.OnClickListener?): TextView =
        TextView(context).apply {
            // With no description, the name is shown as plain text. Otherwise the name is bold and
            // the description follows on the next line, and the whole string is parsed as HTML.
            text = if (description.isNullOrBlank()) name else "<b>$name</b><br/>$description".parseHtml()
            // setPadding takes raw pixels, so this spacing does not scale with screen density.
            setPadding(0, 8, 0, 8)
            safeSetTextColor(textColor)
            applyCustomFont(regularFontName)
            click?.let { setOnClickListener(it) }
        }

    class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tvGroupName)
        val body: View = itemView.findViewById(R.id.pmGroupBodyLayout)
        val description: TextView = itemView.findViewById(R.id.pmGroupDescTv)
        val links: LinearLayout = itemView.findViewById(R.id.pmGroupLinksLayout)
    }
}

/** The notice screen's list. */
class PurposeVendorAdapter(
    context: Context,
    categories: List<Category>,
    labelColor: String?,
    textColor: String?,
    private val callback: Callback,
    regularFontName: String,
    boldFontName: String
) : CategoryListAdapter(context, categories, labelColor, textColor, regularFontName, boldFontName) {

    interface Callback {
        fun onItemClicked(topicPosition: Int, categoryPosition: Int, consentNoticePosition: Int)
    }

    override fun onNoticeClicked(position: Int, listOf: Int, id: Int) = callback.onItemClicked(position, listOf, id)
}

/** The privacy information screen's list. */
class PurposesAdapter(
    context: Context,
    categories: List<Category>,
    labelColor: String?,
    textColor: String?,
    private val listener: Listener,
    regularFontName: String,
    boldFontName: String
) : CategoryListAdapter(context, categories, labelColor, textColor, regularFontName, boldFontName) {

    interface Listener {
        fun onItemClicked(sectionIndex: Int, groupIndex: Int, itemIndex: Int)
    }

    override fun onNoticeClicked(position: Int, listOf: Int, id: Int) = listener.onItemClicked(position, listOf, id)
}
