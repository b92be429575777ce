/*
 * Each item's type picks one of four holders, and a null type is treated as a vendor row. The
 * consent-to-all row reads the shared ConsentState at bind time for its labels, the publisher name
 * and whether every vendor has consent, so a rebind shows changes made elsewhere. The toggle and
 * the publisher report to switchListener, while vendor names and switches report to callback. Each
 * of them carries the adapter position read during bind.
 */
package consent.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.consent2.ConsentState
import com.boiseriders.R
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.UiConfig
import consent.ui.applyCustomFont
import consent.ui.list.ConsentAllHolder
import consent.ui.list.ConsentAllToggleListener
import consent.ui.list.ItemActionClickListener
import consent.ui.list.PublisherIndexClickListener
import consent.ui.list.PublisherSwitchClickListener
import consent.ui.list.PurposeVendorCallback
import consent.ui.list.SwitchClickListener
import consent.ui.list.SwitchGroupHolder
import consent.ui.list.TitleHolder
import consent.ui.list.VendorSwitchListener
import consent.ui.safeSetTextColor
import consent.ui.underlineText
import kotlin.jvm.internal.Ref

/**
 * The vendors page: its description (type 1), the consent-to-all link with the publisher row
 * (type 2), one row per vendor with its consent switch (type 3) and an empty footer (type 4).
 */
internal class VendorsAdapter(
    val context: Context,
    private var items: List<VendorAdapterItem>,
    private val switchListener: VendorSwitchListener,
    private val callback: PurposeVendorCallback,
    private val regularFontName: String,
    private val uiConfig: UiConfig?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun updateItems(list: List<VendorAdapterItem>) {
        items = list
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].type ?: 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> TitleHolder(inflater.inflate(R.layout.lr_privacy_manager_item_title, parent, false))
            2 -> ConsentAllHolder(inflater.inflate(R.layout.lr_privacy_manager_item_publisher, parent, false))
            // The footer is a bare View with no layout, and the bind step has no branch for it, so
            // nothing is ever set on it.
            4 -> object : RecyclerView.ViewHolder(View(parent.context)) {}
            else -> SwitchGroupHolder(inflater.inflate(R.layout.lr_privacy_manager_item_vendor, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TitleHolder -> {
                // Only the description is shown on this page; the title line is hidden.
                holder.titleText.visibility = View.GONE
                holder.titleDescText.text = item.name
                holder.titleDescText.safeSetTextColor(uiConfig?.paragraphFontColor)
                holder.titleDescText.applyCustomFont(regularFontName)
            }
            is ConsentAllHolder -> {
                val localization = ConsentState.langLocalization
                // The flag is wrapped in a BooleanRef, so ConsentAllToggleListener gets a shared
                // mutable holder rather than a copy of the value.
                val toggled = Ref.BooleanRef().apply { element = ConsentState.hasConsentForAllVendors() }
                holder.consentAllText.underlineText(
                    if (toggled.element) localization?.revokeConsentToAll else localization?.giveConsentToAll
                )
                holder.consentAllText.safeSetTextColor(uiConfig?.accentFontColor)
                // Without localization, the link gets no click listener, and its text is null.
                if (localization != null) {
                    holder.consentAllText.setOnClickListener(ConsentAllToggleListener(toggled, localization, holder, switchListener))
                }
                // The publisher block shows only when isCustom is true; null hides it.
                holder.publisherLayout.visibility = if (item.isCustom == true) View.VISIBLE else View.GONE
                holder.groupNameText.text = ConsentState.configuration?.consentDataConfig?.publisher?.name
                holder.groupNameText.safeSetTextColor(uiConfig?.paragraphFontColor)
                // The position is captured at bind time, so the listener reports where the row was
                // when it was last bound.
                holder.groupNameText.setOnClickListener(PublisherIndexClickListener(switchListener, holder.adapterPosition))
                holder.groupSwitchText.text = localization?.consent
                holder.groupSwitchText.safeSetTextColor(uiConfig?.paragraphFontColor)
                holder.consentSwitch.isChecked = item.isTurned == true
                // A click listener is used rather than a checked-change listener, so setting
                // isChecked above during bind never triggers it. A null isTurned shows the switch
                // unchecked.
                holder.consentSwitch.setOnClickListener(PublisherSwitchClickListener(switchListener))
                holder.thirdPartyText.text = localization?.thirdPartyVendors
                holder.thirdPartyText.safeSetTextColor(uiConfig?.tabTitleFontColor)
            }
            is SwitchGroupHolder -> {
                holder.groupNameText.text = item.name
                holder.groupNameText.safeSetTextColor(uiConfig?.paragraphFontColor)
                holder.groupNameText.applyCustomFont(regularFontName)
                holder.groupNameText.setOnClickListener(ItemActionClickListener(callback, item, holder.adapterPosition))
                holder.groupSwitchText.visibility = View.GONE
                holder.groupSwitch.isChecked = item.isTurned == true
                // Uses the same click-only approach as the publisher switch, so restoring isTurned
                // during bind is not reported.
                holder.groupSwitch.setOnClickListener(SwitchClickListener(callback, holder.adapterPosition))
            }
        }
    }
}
