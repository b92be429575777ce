/*
 * Renders each storage disclosure as a card listing its identifier, storage type, maximum age and
 * domain. Each line is a bold localized label followed by its value, and a line is hidden when its
 * value is missing. The disclosure's purpose ids are looked up in the shared vendor list and
 * become SwitchCategory rows in a nested list. That list starts collapsed on every bind, and
 * tapping the purposes title toggles it through ToggleClickListener. The context saved in
 * onCreateViewHolder is used for the nested list's layout manager, and RecyclerView always creates
 * a holder before binding it.
 */
package app.ui.audit

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.consent2.ConsentState
import com.boiseriders.R.layout as LayoutRes
import com.boiseriders.R.id as ViewIds
import app.feed.helper.FeedHelper
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.util.DurationFormatter
import consent.ui.adapter.SwitchAdapter
import java.util.Locale

class DisclosureAdapter(
    private val textColor: String?,
    private val boldFontName: String,
    private val regularFontName: String,
    private val backgroundColor: String?,
    private val langLocalization: LangLocalization?,
    private val language: String
) : RecyclerView.Adapter<DisclosureAdapter.DisclosureViewHolder>() {

    /**
     * A null list gives zero rows through getItemCount.
     */
    var disclosures: List<Disclosure>? = emptyList()
    /**
     * A new SwitchAdapter replaces this on every bind that has purposes, so it refers only to the
     * nested list of the row bound most recently.
     */
    private var switchAdapter: SwitchAdapter? = null
    /**
     * Set from the parent in onCreateViewHolder and read when the nested list's layout manager is
     * built.
     */
    private var context: Context? = null

    /**
     * Joins prefix and value with ": " and bolds only the prefix. For prefix "Type" and value
     * "Cookie" the text is "Type: Cookie" with characters 0 to 4 bold. An empty prefix gives a
     * zero-length span and text that starts with ": ".
     */
    private fun formatLabel(prefix: String, value: String): SpannableString {
        val text = "$prefix: $value"
        val spannable = SpannableString(text)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    override fun getItemCount(): Int = disclosures?.size ?: 0

    override fun onBindViewHolder(holder: DisclosureViewHolder, position: Int) {
        val disclosure = disclosures?.get(position)
        // Filled while the disclosure is read, then used to decide whether the purposes section is
        // shown.
        val purposesList = mutableListOf<SwitchCategory>()
        if (disclosure != null) {
            FeedHelper.safeSetTextColor(holder.identifierView, textColor)
            FeedHelper.safeSetTextColor(holder.storageTypeView, textColor)
            FeedHelper.safeSetTextColor(holder.maxAgeView, textColor)
            FeedHelper.safeSetTextColor(holder.domainView, textColor)
            val expandTitle = holder.expandableTitle.findViewById<TextView>(ViewIds.tvExpandTitle)
            FeedHelper.safeSetTextColor(expandTitle, textColor)
            FeedHelper.applyCustomFont(holder.identifierView, boldFontName)
            FeedHelper.applyCustomFont(holder.storageTypeView, boldFontName)
            FeedHelper.applyCustomFont(holder.maxAgeView, boldFontName)
            FeedHelper.applyCustomFont(holder.domainView, boldFontName)
            val expandTitle2 = holder.expandableTitle.findViewById<TextView>(ViewIds.tvExpandTitle)
            FeedHelper.applyCustomFont(expandTitle2, boldFontName)

            // Only a GradientDrawable background is recoloured; any other kind, or no background,
            // keeps its layout colour.
            val background = holder.disclosureItem.background?.current as? GradientDrawable
            if (background != null) {
                FeedHelper.safeSetShapeBackgroundColor(background, backgroundColor)
            }

            val identifier = disclosure.identifier
            // Each field hides its line when the value is null or empty and otherwise fills it and
            // shows it. A row rebound to another non-null disclosure therefore keeps no line from
            // the previous one.
            if (identifier.isNullOrEmpty()) {
                holder.identifierView.visibility = View.GONE
            } else {
                val identifierPrefix = langLocalization?.identifier.orEmpty()
                holder.identifierView.text = formatLabel(identifierPrefix, identifier)
                holder.identifierView.visibility = View.VISIBLE
            }

            val type = disclosure.type
            val typeName = type?.name
            if (typeName.isNullOrEmpty()) {
                holder.storageTypeView.visibility = View.GONE
            } else {
                val typePrefix = langLocalization?.type.orEmpty()
                // The type name is lowercased and its first letter raised, so a name of COOKIE
                // shows as Cookie.
                val typeValue = disclosure.type?.name?.toLowerCase()?.capitalize().orEmpty()
                holder.storageTypeView.text = formatLabel(typePrefix, typeValue)
                holder.storageTypeView.visibility = View.VISIBLE
            }

            val maxAgeSeconds = disclosure.maxAgeSeconds
            // A missing, zero or negative age hides the line.
            if (maxAgeSeconds == null || maxAgeSeconds <= 0L) {
                holder.maxAgeView.visibility = View.GONE
            } else {
                val maxAgePrefix = langLocalization?.maxAgeSeconds.orEmpty()
                // The duration is formatted for the locale built from the language tag given to
                // the constructor.
                val durationFormatter = DurationFormatter(Locale.forLanguageTag(language))
                val maxAgeValue = DurationFormatter.formatDuration(durationFormatter, maxAgeSeconds).orEmpty()
                holder.maxAgeView.text = formatLabel(maxAgePrefix, maxAgeValue)
                holder.maxAgeView.visibility = View.VISIBLE
            }

            val domain = disclosure.domain
            if (domain.isNullOrEmpty()) {
                holder.domainView.visibility = View.GONE
            } else {
                val domainPrefix = langLocalization?.domain.orEmpty()
                holder.domainView.text = formatLabel(domainPrefix, domain)
                holder.domainView.visibility = View.VISIBLE
            }

            // Each purpose id is turned into an Int and matched by id against the purposes in the
            // shared vendor list. An id with no match still adds a row, and that row's name is
            // null.
            disclosure.purposes?.forEach { purposeId ->
                val vendorId = purposeId.toInt()
                val purpose = ConsentState.vendorList?.purposesList?.firstOrNull { it.id == vendorId }
                purposesList.add(
                    SwitchCategory(
                        1,
                        purpose?.getTranslated(language)?.name,
                        0,
                        false,
                        false,
                        104
                    )
                )
            }
        }

        // The nested list is rebuilt and set to GONE on every bind. A row that was expanded for
        // one disclosure therefore starts collapsed for the next.
        if (purposesList.isNotEmpty()) {
            holder.expandableTitle.findViewById<TextView>(ViewIds.tvExpandTitle).text = langLocalization?.purposes.orEmpty()
            // The listener keeps this holder, so a tap toggles only this row's nested list.
            holder.expandableTitle.setOnClickListener(
                ToggleClickListener(
                    holder = holder
                )
            )
            switchAdapter = SwitchAdapter(null, textColor = textColor, androidRegularFontName = regularFontName, androidBoldFontName = boldFontName)
            holder.purposesList.layoutManager = LinearLayoutManager(context)
            holder.purposesList.adapter = switchAdapter
            holder.purposesList.visibility = View.GONE
            holder.purposesList.setHasFixedSize(false)
            // With nested scrolling off, the inner list moves with the outer one instead of
            // scrolling on its own.
            holder.purposesList.isNestedScrollingEnabled = false
            switchAdapter?.setItems(purposesList)
            holder.expandableTitle.findViewById<TextView>(ViewIds.tvExpandTitle).visibility = View.VISIBLE
        } else {
            // With no purposes, both the title and the nested list are hidden.
            holder.expandableTitle.findViewById<TextView>(ViewIds.tvExpandTitle).visibility = View.GONE
            holder.purposesList.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisclosureViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.lr_privacy_manager_item_audit_disclosure, parent, false)
        return DisclosureViewHolder(view)
    }

    /**
     * Looks up each child view once per inflated row, so each bind reuses these references.
     */
    class DisclosureViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val disclosureItem: ConstraintLayout = v.findViewById(ViewIds.clDisclosureItem)
        val identifierView: TextView = v.findViewById(ViewIds.tvIdentifier)
        val storageTypeView: TextView = v.findViewById(ViewIds.tvStorageType)
        val maxAgeView: TextView = v.findViewById(ViewIds.tvMaxStorageDuration)
        val domainView: TextView = v.findViewById(ViewIds.tvHost)
        val expandableTitle: View = v.findViewById(ViewIds.disclosureExpandableTitle)
        val purposesList: RecyclerView = v.findViewById(ViewIds.rvPurposesGroup)
    }
}
