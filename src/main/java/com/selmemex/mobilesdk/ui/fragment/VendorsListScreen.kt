/*
 * Shows the privacy-manager vendor list in a RecyclerView and keeps its switches in step with the
 * shared ConsentState. onViewCreated builds vendorsList in a fixed order (header, publisher row,
 * name-sorted vendors, footer) and passes it to VendorsAdapter, which calls back into this
 * fragment through the switch and click listener methods. Those callbacks flip each row's turned
 * flag, add or remove ids in ConsentState.consentedVendorIds or set publisherTurned, ask the host
 * activity to filter purposes when something is accepted, and then refresh the adapter. Clicks
 * that open another page are passed on through purposeVendorCallback.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

import androidx.recyclerview.widget.RecyclerView

import app.feed.helper.FeedHelper
import app.consent2.*
import com.boiseriders.R
import consent.ui.adapter.VendorsAdapter
import consent.ui.list.PurposeVendorCallback
import consent.ui.list.VendorSwitchListener
import app.consent.util.VendorNameComparator

// Item types in vendorsList: 1 header, 2 publisher, 3 vendor, 4 footer
internal class VendorsListScreen : BaseFragment(), VendorSwitchListener, PurposeVendorCallback {
    var vendorsAdapter: VendorsAdapter? = null
    /**
     * Non-null asserted, so reading this before onViewCreated or after the view is gone throws;
     * pmVlConsentAllTv below is nullable instead and is simply skipped when absent.
     */
    private val pmVlParentLayout get() = view?.findViewById<View>(R.id.pmVlParentLayout)!!
    private val pmVlRecyclerView get() = view?.findViewById<RecyclerView>(R.id.pmVlRecyclerView)!!
    private val pmVlConsentAllTv get() = view?.findViewById<android.widget.TextView>(R.id.pmVlConsentAllTv)
    /**
     * The index order is set in onViewCreated, and onPublisherSwitchClick relies on the publisher
     * row sitting at index 1.
     */
    var vendorsList: MutableList<VendorAdapterItem> = mutableListOf()
    override fun getLayout() = R.layout.lr_privacy_manager_fragment_vendors_list

    override fun onPublisherClick(vendorId: Int) {
        // -5 is the id given to the publisher row throughout this class.
        purposeVendorCallback.onPageChanged(-5, vendorId)
    }

    /**
     * @description This function is responsible for changing consent value
     *
     * return void
     * */
    override fun onSwitchClicked(position: Int) {
        val vendorItem = vendorsList[position]
        // Rows whose turned is null carry no switch state and are ignored.
        if (vendorItem.turned != null) {
            vendorItem.turned = vendorItem.turned?.not()
            vendorsAdapter?.notifyItemChanged(position)
            // Only publisher and vendor rows change ConsentState; a vendor row with a null id is
            // stored under 9999, the same id the header and footer rows use.
            if (vendorItem.type == 2 || vendorItem.type == 3) {
                if (vendorItem.turned == true) {
                    if (ConsentState.consentedVendorIds.contains(vendorItem.id).not()) {
                        ConsentState.consentedVendorIds.add(vendorItem.id ?: 9999)
                        handleUIWhenVendorAccepted(vendorItem.id ?: 9999)
                    }
                } else {
                    if (ConsentState.consentedVendorIds.contains(vendorItem.id)) {
                        ConsentState.consentedVendorIds.remove(vendorItem.id)
                    }
                }
            }
            // Any toggle can change whether everything is consented, so the label is recomputed
            // after each one.
            setLabelText()
        }
    }

    override fun onItemNameClicked(mTabPosition: Int, purposeVendorId: Int) {
        purposeVendorCallback.onPageChanged(mTabPosition, purposeVendorId)
    }

    override fun onPublisherSwitchClick() {
        // Assumes the row at index 1 is the publisher row with a non-null turned; a null value
        // throws here.
        vendorsList[1].turned = vendorsList[1].turned!!.not()
        ConsentState.publisherTurned = vendorsList[1].turned ?: false
        if (ConsentState.publisherTurned) {
            handleUIWhenVendorAccepted(-5)
        }
        vendorsAdapter?.updateItems(vendorsList)
        vendorsAdapter?.notifyItemChanged(1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            ConsentState.uiConfig?.let { uiConfig ->
                uiConfig.backgroundColor?.let { bgColor ->
                    if (bgColor.isNotBlank()) pmVlParentLayout.setBackgroundColor(Color.parseColor(bgColor))
                }
                val regularFontName = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                    ?: ""
                // The adapter is created only when both a context and ConsentState.uiConfig exist;
                // otherwise vendorsAdapter stays null and every later adapter call is skipped.
                vendorsAdapter = VendorsAdapter(it, vendorsList, this, this, regularFontName, uiConfig)
            }
        }

        pmVlRecyclerView.setItemViewCacheSize(20)
        pmVlRecyclerView.setHasFixedSize(true)
        pmVlRecyclerView.adapter = vendorsAdapter

        // Cleared before rebuilding so that recreating the view does not append a second set of
        // rows.
        vendorsList.clear()
        val sortedVendorsList =
            ConsentState.vendorList?.vendorsList?.sortedWith(compareBy( Vendor::name))?.toMutableList()
        vendorsList.add(VendorAdapterItem(9999, ConsentState.langLocalization?.vendorsTabDescription, false, 1, false, false))
        vendorsList.add(
            VendorAdapterItem(
                -5, "", ConsentState.publisherTurned, 2,
                ConsentState.publisherConfiguration?.enabled ?: true,
                ConsentState.isDefaultVendorsEnabled()
            )
        )

        // sortedWith is stable, so the final order is VendorNameComparator's, with ties kept in
        // the plain name order from the first sort; vendors with a null name get no row.
        sortedVendorsList?.sortedWith(VendorNameComparator)?.forEach { vendor ->
            vendor.name?.let {
                vendorsList.add(
                    VendorAdapterItem(
                        vendor.id,
                        it,
                        ConsentState.consentedVendorIds.contains(vendor.id),
                        3, vendor.isCustom, ConsentState.hasLegitimateInterest(vendor)
                    )
                )
            }
        }
        // The footer reuses id 9999 with type 4.
        vendorsList.add(VendorAdapterItem(9999, "", false, 4, false, false))
        vendorsAdapter?.updateItems(vendorsList)
        vendorsAdapter?.notifyDataSetChanged()
    }

    /**
     * Does nothing when the host activity is not a ParentHomeScreen.
     */
    private fun handleUIWhenVendorAccepted(vendorId: Int) {
        (activity as? ParentHomeScreen)?.applyPurposeFilter(vendorId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setLabelText() {
        // When isAllConsented is true the label offers revokeConsentToAll, otherwise
        // giveConsentToAll; a missing localization shows an empty string.
        val isConsentedToAll = ConsentState.isAllConsented()
        pmVlConsentAllTv?.let {
            val stringToShow =
                if (isConsentedToAll) ConsentState.langLocalization?.revokeConsentToAll
                    ?: "" else (ConsentState.langLocalization?.giveConsentToAll ?: "")
            FeedHelper.underlineText(
                it,
                stringToShow
            )
        }

        vendorsAdapter?.notifyDataSetChanged()
    }


    override fun onConsentClick(consented: Boolean) {
        vendorsList.forEach {
            // Every row, header and footer included, takes the new value.
            it.turned = consented
            if (it.type == 2 || it.type == 3) {
                // The publisher row follows the switch through ConsentState.publisherTurned and
                // its -5 id never goes into consentedVendorIds.
                if (it.id == -5) {
                    ConsentState.publisherTurned = it.turned ?: false
                    if (ConsentState.publisherTurned) {
                        handleUIWhenVendorAccepted(-5)
                    }
                } else if (consented) {
                    if (ConsentState.consentedVendorIds.contains(it.id).not()) {
                        ConsentState.consentedVendorIds.add(it.id ?: 9999)
                        handleUIWhenVendorAccepted(it.id ?: 9999)
                    }
                } else if (ConsentState.consentedVendorIds.contains(it.id)) {
                    ConsentState.consentedVendorIds.remove(it.id)
                }
            }
        }
        vendorsAdapter?.updateItems(vendorsList)
        vendorsAdapter?.notifyDataSetChanged()
    }

    fun turnOnVendorSwitch(vendorId: Int?) {
        // Only the first row with a matching id is switched on, and ConsentState is not changed
        // here.
        val vendorObj = vendorsList.firstOrNull{vendor -> vendor.id == vendorId}
        vendorObj?.turned = true
        val position = vendorsList.indexOf(vendorObj)
        vendorsAdapter?.notifyItemChanged(position)
    }
}
