/*
 * Shows one purpose as a flat list of typed rows held in adapterItems. Each item's adapterType
 * picks the holder, and binding combines the item with screen-wide values passed to the
 * constructor. Sections open and close through setUp, which the owner calls with a section's rows
 * after a section title reports through showHideListener. The purpose's own switches report to
 * consentListener, while vendor and publisher rows only show state and report name taps to
 * vendorListener. purposeSwitchState and legIntPurposeSwitchState are public, so the owner can
 * change them before a rebind.
 */
package consent.ui.adapter

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig
import consent.ui.applyCustomFont
import consent.ui.list.BackClickListener
import consent.ui.list.ConsentActionListener
import consent.ui.list.ConsentCheckListener
import consent.ui.list.ExpandableTitleHolder
import consent.ui.list.GroupNameHolder
import consent.ui.list.ItemNameClickListener
import consent.ui.list.LegIntCheckListener
import consent.ui.list.PublisherItemClickListener
import consent.ui.list.PurposeDetailHolder
import consent.ui.list.PurposeExplanationHolder
import consent.ui.list.ShowHideClickListener
import consent.ui.list.ShowHideListener
import consent.ui.list.SwitchGroupHolder
import consent.ui.list.TitleHolder
import consent.ui.list.VisibilityToggleListener
import consent.ui.parseHtml
import consent.ui.safeSetTextColor

/**
 * A purpose's (or feature's) details. Row types: 1 description, 2 the purpose with its consent
 * and legitimate interest switches, 3 a section title that opens or closes its section (itemId
 * 1: consent, 2: legitimate interest), 4 the publisher, 5 and 8 the vendors label, 6 a vendor,
 * 7 the IAB explanation.
 */
internal class PurposeDetailsAdapter(
    private val itemListOf: Int,
    private val title: String,
    private val itemName: String,
    private val itemDescription: String,
    private val itemDescLegal: String,
    val context: Context,
    private val localization: LangLocalization?,
    private val uiConfig: UiConfig?,
    var adapterItems: MutableList<VendorAdapterItem>,
    private val navigationListener: ConsentActionListener,
    private val consentListener: ConsentActionListener,
    private val vendorListener: VendorListener,
    private val showHideListener: ShowHideListener,
    private val regularFontName: String?,
    private val semiBoldFontName: String?,
    private val consentSwitchVisibility: Boolean,
    private val legIntSwitchVisibility: Boolean,
    var purposeSwitchState: Boolean,
    var legIntPurposeSwitchState: Boolean,
    private val isPurposeLocked: Boolean,
    private val isLegIntLocked: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Shows (inserted at index) or hides a section's rows. */
    fun setUp(list: List<VendorAdapterItem>, visible: Boolean, index: Int) {
        // Rows are removed by identity (===), so only the exact instances passed in are taken out,
        // even when another row has equal data. Hiding an already hidden section therefore changes
        // nothing.
        adapterItems.removeAll { row -> list.any { it === row } }
        if (visible) {
            // The index is clamped to the size after removal. For example, index 9 on a 5-row list
            // appends at 5, and a negative index inserts at 0.
            adapterItems.addAll(index.coerceIn(0, adapterItems.size), list)
        }
        // A full refresh is used because rows may have been both removed and inserted at positions
        // not tracked here.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = adapterItems.size

    /**
     * Items with no adapterType are treated as vendor rows (6).
     */
    override fun getItemViewType(position: Int): Int = adapterItems[position].adapterType ?: 6

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 4 (publisher), type 6 and any unknown type fall to the else branch and share the
        // vendor layout; the bind step tells the publisher apart by adapterType.
        return when (viewType) {
            1 -> TitleHolder(inflater.inflate(R.layout.lr_privacy_manager_item_title, parent, false))
            2 -> PurposeDetailHolder(inflater.inflate(R.layout.lr_privacy_manager_item_purpose_detail, parent, false))
            3 -> ExpandableTitleHolder(inflater.inflate(R.layout.lr_privacy_manager_item_expandable_title, parent, false))
            // Both vendor label types use the same layout and differ only in their item text.
            5, 8 -> GroupNameHolder(inflater.inflate(R.layout.lr_privacy_manager_item_group_name, parent, false))
            7 -> PurposeExplanationHolder(inflater.inflate(R.layout.lr_privacy_manager_item_explanation, parent, false))
            else -> SwitchGroupHolder(inflater.inflate(R.layout.lr_privacy_manager_item_vendor, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = adapterItems[position]
        when (holder) {
            is TitleHolder -> {
                holder.titleText.text = title
                holder.titleText.safeSetTextColor(uiConfig?.tabTitleFontColor)
                holder.titleText.applyCustomFont(semiBoldFontName)
                holder.titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lr_privacy_manager_ic_arrow_left, 0, 0, 0)
                // The header uses the constructor's title with a back arrow, and tapping it goes
                // to navigationListener; the text below it comes from the row's item.
                holder.titleText.setOnClickListener(BackClickListener(navigationListener))
                holder.titleDescText.text = item.itemName.parseHtml()
                holder.titleDescText.movementMethod = LinkMovementMethod.getInstance()
                holder.titleDescText.safeSetTextColor(uiConfig?.paragraphFontColor)
            }
            is PurposeDetailHolder -> {
                holder.titleText.text = itemName
                holder.titleText.safeSetTextColor(uiConfig?.tabTitleFontColor)
                holder.descText.text = itemDescription.parseHtml()
                holder.descText.safeSetTextColor(uiConfig?.paragraphFontColor)
                holder.purposeLegalText.visibility = if (itemDescLegal.isBlank()) View.GONE else View.VISIBLE
                holder.purposeLegalText.setOnClickListener(VisibilityToggleListener(holder))
                holder.legalDescText.text = itemDescLegal.parseHtml()
                // The legal text is hidden again on every bind, so a rebind closes it even if it
                // was open.
                holder.legalDescText.visibility = View.GONE
                holder.purposeConsentText.text = localization?.consent
                holder.purposeConsentText.visibility = if (consentSwitchVisibility) View.VISIBLE else View.GONE
                // The listener is detached before isChecked is restored from purposeSwitchState,
                // so the bind is not reported to consentListener as a user change. It is attached
                // again right after.
                holder.purposeConsentSwitch.setOnCheckedChangeListener(null)
                holder.purposeConsentSwitch.visibility = if (consentSwitchVisibility) View.VISIBLE else View.GONE
                holder.purposeConsentSwitch.isChecked = purposeSwitchState
                // A locked purpose keeps its switch visible but disabled.
                holder.purposeConsentSwitch.isEnabled = !isPurposeLocked
                holder.purposeConsentSwitch.setOnCheckedChangeListener(ConsentCheckListener(consentListener))
                holder.legIntText.text = localization?.legitimateInterest
                holder.legIntText.visibility = if (legIntSwitchVisibility) View.VISIBLE else View.GONE
                // When legitimate interest is locked, its switch is hidden and legIntOnText shows
                // in its place. When it is unlocked, the switch shows instead. Both cases need
                // legIntSwitchVisibility.
                holder.legIntOnText.visibility = if (legIntSwitchVisibility && isLegIntLocked) View.VISIBLE else View.GONE
                // Detached for the same reason as the consent switch, so restoring
                // legIntPurposeSwitchState is not reported.
                holder.legIntSwitch.setOnCheckedChangeListener(null)
                holder.legIntSwitch.visibility = if (legIntSwitchVisibility && !isLegIntLocked) View.VISIBLE else View.GONE
                holder.legIntSwitch.isChecked = legIntPurposeSwitchState
                holder.legIntSwitch.setOnCheckedChangeListener(LegIntCheckListener(consentListener))
            }
            is ExpandableTitleHolder -> {
                holder.titleText.text = item.itemName
                holder.titleText.safeSetTextColor(uiConfig?.paragraphFontColor)
                // A title with no itemId is treated as section 1, consent.
                holder.expandableLayout.setOnClickListener(ShowHideClickListener(showHideListener, item.itemId ?: 1))
            }
            is GroupNameHolder -> {
                holder.groupNameText.text = item.itemName
                holder.groupNameText.safeSetTextColor(uiConfig?.tabTitleFontColor)
            }
            is PurposeExplanationHolder -> {
                // The explanation is formatted into the star_at_start string resource, with an
                // empty text when there is no localization.
                holder.explanationText.text = context.getString(R.string.star_at_start, localization?.iabExplanation ?: "")
                holder.explanationText.safeSetTextColor(uiConfig?.paragraphFontColor)
            }
            is SwitchGroupHolder -> {
                holder.groupNameText.text = item.itemName
                holder.groupNameText.safeSetTextColor(uiConfig?.paragraphFontColor)
                holder.groupNameText.applyCustomFont(regularFontName)
                // Rows of adapterType 4 are the publisher and report through
                // PublisherItemClickListener; all other rows use ItemNameClickListener. Both get
                // the position as of this bind.
                holder.groupNameText.setOnClickListener(
                    if (item.adapterType == 4) PublisherItemClickListener(vendorListener, item, position)
                    else ItemNameClickListener(vendorListener, item, position)
                )
                holder.groupSwitchText.visibility = View.GONE
                // The rows show the state; the purpose's own switches above change it.
                holder.groupSwitch.isChecked = item.turned == true
                holder.groupSwitch.isEnabled = false
                // enabled == false uses INVISIBLE, so the switch keeps its space and the rows stay
                // aligned. A null or true enabled shows it, and a null turned shows it unchecked.
                holder.groupSwitch.visibility = if (item.enabled == false) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
