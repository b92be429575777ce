/*
 * Shows the detail page for one consent item chosen by id and type, listing the publisher and
 * vendors that use it under a consent section and a legitimate-interest section. setData finds the
 * item in ConsentState.vendorList, stores its translated texts and calls findVendors. findVendors
 * builds a flat list of typed rows for PurposeDetailsAdapter and attaches it to the RecyclerView.
 * The switch callbacks write the chosen state into the shared ConsentState sets, copy it onto the
 * rows and into the purposes list screen, and onShowHideList collapses a section using the start
 * indexes findVendors recorded. setData must run first, since the switch callbacks do nothing
 * while itemId or itemType is -1.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import app.consent2.*
import com.boiseriders.R.layout as LayoutRes
import com.boiseriders.R.id as ViewIds
import consent.ui.adapter.PurposeDetailsAdapter
import consent.ui.list.ConsentActionListener
import consent.ui.list.ShowHideListener
import consent.ui.adapter.VendorListener
import app.consent.util.VendorNameComparator
import app.feed.helper.FeedHelper

internal class PurposeDetailsScreen : BaseFragment(), ConsentActionListener,
    VendorListener, ShowHideListener {
    /**
     * Starting positions of the two section switches handed to the adapter. findVendors resets
     * them and setInitialSwitchStates recomputes them, and they change again when the user flips a
     * switch.
     */
    private var consentInitialState: Boolean = false
    private var legIntInitialState: Boolean = false
    private var purposeDetailsAdapter: PurposeDetailsAdapter? = null
    /**
     * newVendorList is the full row list the adapter shows. firstList and secondList hold only the
     * rows under each section header, so onShowHideList can collapse each one as a block.
     */
    private var newVendorList = mutableListOf<VendorAdapterItem>()
    private var firstList = mutableListOf<VendorAdapterItem>()
    private var secondList = mutableListOf<VendorAdapterItem>()
    /**
     * Whether each section is expanded; onShowHideList toggles these and onViewCreated sets them
     * back to true.
     */
    private var firstListVisible = true
    private var secondListVisible = true
    /**
     * Adapter positions where firstList and secondList begin inside newVendorList, counted while
     * findVendors adds rows.
     */
    private var firstListIndex: Int = 0
    private var secondListIndex: Int = 0
    /**
     * Both stay -1 until setData finds the item, and the switch callbacks do nothing until then.
     */
    private var itemId: Int = -1
    private var itemType: Int = -1 //which popup: 96-purpose, 97-Special Purpose, 99-Feature, 100-Special Features
    /**
     * The type passed to setData, or -1 when it was null; unlike itemType, 98 stays 98 here.
     */
    private var itemListOf = -1
    private var title = ""
    private var itemName = ""
    private var itemDescription = ""
    private var itemDescLegal = ""
    private var isPurposeLocked = false
    private var isLegIntLocked = false
    /**
     * Whether the adapter shows each section's switch; set only when that section's header is
     * added and the type is not 99.
     */
    private var consentSwitchVisibility: Boolean = false
    private var legIntSwitchVisibility: Boolean = false
    /**
     * Rebuilds every row for itemId. itemListSFSpFId picks which vendor and publisher id lists are
     * searched, while the texts and lock rules below read itemListOf, so callers pass the same
     * value for both, as setData does. Any other type leaves both applicable lists empty, so only
     * the description, spacer and bottom rows appear.
     */
    fun findVendors(itemId: Int, itemListSFSpFId: Int) {
        // Everything is cleared first so a repeat call does not append to the previous rows or
        // counts.
        newVendorList.clear()
        firstList.clear()
        secondList.clear()
        firstListIndex = 0
        secondListIndex = 0
        consentSwitchVisibility = false
        consentInitialState = false
        legIntSwitchVisibility = false
        legIntInitialState = false
        var purposeVendorApplicable = listOf<Vendor>()
        var legitimatePurposeVendorApplicable = listOf<Vendor>()
        var purposeApplicable = false
        var legitimatePurposeApplicable = false
        // A null publisher config counts as disabled, so no publisher row can appear without it.
        val pubRestrictionsAvailable = ConsentState.publisherConfig?.enabled ?: false
        val vendors = ConsentState.vendorList?.vendorsList
        when (itemListSFSpFId) {
            // For 96 and 98, vendors are matched on both purposes and legIntPurposes, so both
            // sections can appear; the other types fill only the consent-side list.
            96, 98 -> {
                vendors?.let { nonNullVendors ->
                    purposeVendorApplicable =
                        nonNullVendors.filter { vendor -> vendor.purposes?.any { it == itemId } == true }
                    legitimatePurposeVendorApplicable =
                        nonNullVendors.filter { vendor -> vendor.legIntPurposes?.any { it == itemId } == true }
                }

                purposeApplicable = ConsentState.publisherConfig?.purposes?.any { it == itemId } == true &&
                    pubRestrictionsAvailable
                legitimatePurposeApplicable =
                    ConsentState.publisherConfig?.legIntPurposes?.any { it == itemId } == true &&
                        pubRestrictionsAvailable
            }
            99 -> {
                vendors?.let { nonNullVendors ->
                    purposeVendorApplicable =
                        nonNullVendors.filter { vendor -> vendor.features?.any { it == itemId } == true }
                }
                purposeApplicable = ConsentState.publisherConfig?.features?.any { it == itemId } == true && pubRestrictionsAvailable
            }
            97 -> {
                vendors?.let { nonNullVendors ->
                    purposeVendorApplicable =
                        nonNullVendors.filter { vendor -> vendor.specialPurposes?.any { it == itemId } == true }
                }
                purposeApplicable = ConsentState.publisherConfig?.specialPurposes?.any { it == itemId } == true &&
                    pubRestrictionsAvailable
            }
            // For 100 no publisher list is checked, so purposeApplicable stays false and no
            // publisher row is added.
            100 -> vendors?.let { nonNullVendors ->
                purposeVendorApplicable =
                    nonNullVendors.filter { vendor -> vendor.specialFeatures?.any { it == itemId } == true }
            }
        }
        // Unknown types fall back to introDescription, and a missing localization yields an empty
        // string.
        var desc: String = when (itemListOf) {
            96, 98 -> ConsentState.langLocalization?.purposesDetailsDescription
                ?: ""
            99 -> ConsentState.langLocalization?.featureDetailsDescription
                ?: ""
            97 -> ConsentState.langLocalization?.specialPurposeDetailsDescription
                ?: ""
            100 -> ConsentState.langLocalization?.specialFeaturesDetailsDescription
                ?: ""
            else -> ConsentState.langLocalization?.introDescription ?: ""
        }

        // description text
        newVendorList.add(
            VendorAdapterItem(
                itemName = desc,
                adapterType = 1
            )
        )
        // Each row added before the first section raises both start indexes; after the description
        // and spacer both are 2.
        firstListIndex++
        secondListIndex++
        // space view
        newVendorList.add(
            VendorAdapterItem(
                adapterType = 2
            )
        )
        firstListIndex++
        secondListIndex++
        // first section
        if ((purposeApplicable && pubRestrictionsAvailable) || purposeVendorApplicable.isNotEmpty()) {
            val title =
                if (itemListOf == 96 || itemListOf == 97) {
                    ConsentState.langLocalization?.purposeDetailsRequiringConsentFor
                        ?: ""
                } else {
                    ConsentState.langLocalization?.featureDetailsProcessingDataFor ?: ""
                }
            // itemId 1 on this header is the same number onShowHideList maps to firstList.
            newVendorList.add(
                VendorAdapterItem(
                    itemId = 1,
                    itemName = title,
                    adapterType = 3
                )
            )
            // firstListIndex stops advancing here, so it points at the first row of firstList;
            // with the header present it is 3.
            firstListIndex++
            secondListIndex++
            firstListVisible = true
            consentSwitchVisibility = itemListOf != 99
        }
        // The publisher row's switch state and enabled flag both follow
        // ConsentState.isConsentAllowed().
        if (pubRestrictionsAvailable && purposeApplicable) {
            firstList.add(
                VendorAdapterItem(
                    itemName = ConsentState.configuration?.consentDataConfig?.publisher?.name
                        ?: "",
                    turned = ConsentState.isConsentAllowed(),
                    adapterType = 4,
                    enabled = ConsentState.isConsentAllowed()
                )
            )
            // Rows in firstList advance only secondListIndex, since they sit between the two
            // section starts.
            secondListIndex++
        }
        if (purposeVendorApplicable.isNotEmpty()) {
            firstList.add(
                VendorAdapterItem(
                    itemName = ConsentState.langLocalization?.thirdPartyVendors ?: "",
                    adapterType = 5
                )
            )
            secondListIndex++
        }

        // A vendor row is turned when the vendor id is in vendorConsents, and rows are ordered by
        // VendorNameComparator.
        purposeVendorApplicable.sortedWith(VendorNameComparator).forEach { vendor ->
            val vendorName = vendor.name ?: ""
            firstList.add(
                VendorAdapterItem(
                    itemId = vendor.id,
                    itemName = vendorName,
                    turned = ConsentState.vendorConsents.contains(vendor.id),
                    isCustom = vendor.isCustom,
                    enabled = ConsentState.isVendorAllowed(vendor),
                    adapterType = 6
                )
            )

            secondListIndex++
        }

        newVendorList.addAll(firstList)
//second section
        if ((legitimatePurposeApplicable && pubRestrictionsAvailable) || legitimatePurposeVendorApplicable.isNotEmpty()) {
            newVendorList.add(
                VendorAdapterItem(
                    itemId = 2,
                    itemName = ConsentState.langLocalization?.purposeDetailsClaimingLegitimateInterestFor
                        ?: "",
                    adapterType = 3
                )
            )
            // Example: a header, a publisher row, a vendor header and three vendors in the first
            // section give firstListIndex 3 and secondListIndex 3 + 5 + 1 = 9, the position of the
            // first secondList row.
            secondListIndex++
            secondListVisible = true
            legIntSwitchVisibility = itemListOf != 99
        }



        if (pubRestrictionsAvailable && legitimatePurposeApplicable) {
            // Here turned follows ConsentState.legIntEnabled while enabled follows
            // isLegIntAllowed(); rows in secondList move no counter.
            secondList.add(
                VendorAdapterItem(
                    itemName = ConsentState.configuration?.consentDataConfig?.publisher?.name
                        ?: "",
                    turned = ConsentState.legIntEnabled,
                    adapterType = 4,
                    enabled = ConsentState.isLegIntAllowed()
                )
            )
        }
        if (legitimatePurposeVendorApplicable.isNotEmpty()) {
            // adapterType 8 is this section's vendor header, where the first section uses 5.
            secondList.add(
                VendorAdapterItem(
                    itemName = ConsentState.langLocalization?.thirdPartyVendors ?: "",
                    adapterType = 8
                )
            )
        }
        // turned reads vendorLegIntConsents here rather than vendorConsents.
        legitimatePurposeVendorApplicable.sortedWith(VendorNameComparator).forEach { vendor ->
            secondList.add(
                VendorAdapterItem(
                    itemId = vendor.id,
                    itemName = vendor.name ?: "",
                    turned = ConsentState.vendorLegIntConsents.contains(vendor.id),
                    isCustom = vendor.isCustom,
                    enabled = ConsentState.isVendorLegIntAllowed(vendor),
                    adapterType = 6
                )
            )
        }
        newVendorList.addAll(secondList)
        // bottom view
        newVendorList.add(
            VendorAdapterItem(
                adapterType = 7
            )
        )
        // Runs after the resets at the top so the switch states are recomputed from ConsentState
        // rather than left false.
        setInitialSwitchStates()
        // For 96 only, not 98, the consent switch is locked when the publisher locks and declares
        // the purpose and no vendor claims it; 97 is always locked, every other type never.
        isPurposeLocked = when (itemListOf) {
            96 ->
                ConsentState.publisherConfig?.let { pub ->
                    pub.lockedPurposes?.contains(this.itemId) == true &&
                        ConsentState.publisherConfig?.purposes?.contains(this.itemId) == true &&
                        purposeVendorApplicable.isEmpty()
                } ?: false
            97 -> true
            else -> false
        }
        // The same rule on the legitimate-interest side, using legIntPurposes and the
        // legitimate-interest vendor list.
        isLegIntLocked = when (itemListOf) {
            96 -> {
                ConsentState.publisherConfig?.let { pub ->
                    pub.lockedPurposes?.contains(this.itemId) == true &&
                        ConsentState.publisherConfig?.legIntPurposes?.contains(this.itemId) == true &&
                        legitimatePurposeVendorApplicable.isEmpty()
                } ?: false
            }
            97 -> true
            else -> false
        }

        // A new adapter is built on every call, with this fragment passed as all four listeners.
        purposeDetailsAdapter = PurposeDetailsAdapter(
            itemListOf, title, itemName, itemDescription, itemDescLegal, requireContext(),
            ConsentState.langLocalization, ConsentState.uiConfig, newVendorList, this, this, this, this,
            ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName,
            ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidSemiBoldFontName,
            consentSwitchVisibility, legIntSwitchVisibility, consentInitialState, legIntInitialState,
            isPurposeLocked, isLegIntLocked
        )

        // If the view does not exist yet, the adapter is built but not attached.
        view?.findViewById<RecyclerView>(ViewIds.pmNewList)?.adapter = purposeDetailsAdapter
        purposeDetailsAdapter?.apply {
            // Assigns the same list object the constructor received and forces a full redraw.
            this.adapterItems = newVendorList
            this.notifyDataSetChanged()
        }
    }

    override fun getLayout() = LayoutRes.lr_privacy_manager_new_layout
    /**
     * Forwards to the hosting ParentHomeScreen; does nothing when the activity is absent or of
     * another type.
     */
    fun handleUIWhenPurposeAccepted(itemId: Int, type: Int?) {
        val parentScreen = activity as? ParentHomeScreen
        parentScreen?.applyVendorFilter(itemId, type)
    }

    override fun onBackClick() {
        activity?.onBackPressed()
    }

    /**
     * Adds or removes itemId in the consent set for itemType and, on a new grant, tells the host
     * to apply its vendor filter. It then updates the matching row of PurposesListScreen, reached
     * as the first entry of stack 0 in the first page of the ManagePreferencesScreen currently
     * shown; if any link in that chain is missing, that update is skipped.
     */
    override fun onConsentStateChanged(state: Boolean) {
        if (itemId != -1 && itemType != -1) {
            if (state) {
                // The contains check keeps handleUIWhenPurposeAccepted from firing again for an
                // item already granted.
                if (consentSetFor(itemType).contains(itemId).not()) {
                    consentSetFor(itemType).add(itemId)
                    handleUIWhenPurposeAccepted(itemId, itemType)
                }
            } else {
                if (consentSetFor(itemType).contains(itemId)) {
                    consentSetFor(itemType).remove(itemId)
                }
            }
            val parentHomeScreen = activity as? ParentHomeScreen
            if (parentHomeScreen != null) {
                // Local copies, so the block below, whose receiver is PurposesListScreen, reads
                // this fragment's values without ambiguity.
                val purposeNew = itemId
                val itemTypeNew = itemType
                val manager = parentHomeScreen.navController?.currentFrag as? ManagePreferencesScreen
                val purposesParentScreen = manager?.adapter?.getFragmentAt(0) as? PurposesParentScreen
                (purposesParentScreen?.navController?.getStack(0)?.get(0) as? PurposesListScreen)?.apply {
                    // update only the changed item in the list screen
                    if (itemTypeNew == 96) {
                        val category = purposeList.firstOrNull { it.id == purposeNew }
                        // Only the changed row is rebound, with its turned flag read again from
                        // ConsentState.
                        category?.turned = ConsentState.purposeConsents.contains(purposeNew)
                        val itemPosition = purposeList.indexOf(category)
                        purposeAdapter?.notifyItemChanged(itemPosition)
                    } else if (itemTypeNew == 100) {
                        val category = featuresList.firstOrNull { it.id == purposeNew && it.type == 100 }
                        category?.turned = ConsentState.specialFeatureConsents.contains(purposeNew)
                        val itemPosition = featuresList.indexOf(category)
                        featuresAdapter?.notifyItemChanged(itemPosition)
                    }
                    setLabelText()
                }
            }
            consentInitialState = state
            purposeDetailsAdapter?.purposeSwitchState = state
            // Turning the switch on marks every firstList row turned, header rows included;
            // turning it off leaves the rows unchanged.
            firstList.forEach { vendorItem ->
                if (state) {
                    vendorItem.turned = state
                }
            }
            // Posting defers the full refresh until the RecyclerView's current pass ends; the !!
            // throws if the view is gone.
            view!!.findViewById<RecyclerView>(ViewIds.pmNewList).post {
                purposeDetailsAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Maps a type to the shared ConsentState set it edits. Any other type, including 97 and 99,
     * gets a new empty set on each call, so add and remove there change nothing shared and
     * contains is always false.
     */
    private fun consentSetFor(type: Int) = when (type) {
        96 -> ConsentState.purposeConsents
        100 -> ConsentState.specialFeatureConsents
        101, 102 -> ConsentState.vendorConsents
        103 -> ConsentState.legIntConsents
        else -> mutableSetOf()
    }

    override fun onItemNameClicked(screenNameForAnalytics: Int, type: Int) {
        purposeVendorCallback.onPageChanged(
            screenNameForAnalytics,
            type
        )
    }

    /**
     * Always edits legIntConsents, whatever itemType is. Unlike the consent switch, it calls the
     * host filter with type 103 on every turn-on, even when the id was already present.
     */
    override fun onLegIntStateChanged(isTurned: Boolean) {
        if (itemId != -1 && itemType != -1) {
            if (isTurned) {
                if (ConsentState.legIntConsents.contains(itemId).not()) {
                    ConsentState.legIntConsents.add(itemId)
                }
                handleUIWhenPurposeAccepted(itemId, 103)
            } else {
                if (ConsentState.legIntConsents.contains(itemId)) {
                    ConsentState.legIntConsents.remove(itemId)
                }
            }
            legIntInitialState = isTurned
            purposeDetailsAdapter?.legIntPurposeSwitchState = isTurned

            // As with consent, turning on marks every secondList row turned and turning off leaves
            // them as they are.
            secondList.forEach { vendorItem ->
                if (isTurned) {
                    vendorItem.turned = isTurned
                }
            }
            view!!.findViewById<RecyclerView>(ViewIds.pmNewList).post {
                purposeDetailsAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Ignores both arguments and always reports page -5 with type 1.
     */
    override fun onPublisherClick(screenNameForAnalytics: Int, type: Int) {
        purposeVendorCallback.onPageChanged(
            -5,
            1
        )
    }

    /**
     * Section 1 always starts at firstListIndex. Section 2's start moves up by firstList.size
     * while section 1 is collapsed: with the numbers above, 9 becomes 9 - 5 = 4.
     */
    override fun onShowHideList(listToHideShow: Int) {
        when (listToHideShow) {
            1 -> {
                firstListVisible = !firstListVisible
                purposeDetailsAdapter?.apply {
                    setUp(firstList, firstListVisible, firstListIndex)
                }
            }
            2 -> {
                secondListVisible = !secondListVisible
                purposeDetailsAdapter?.apply {
                    setUp(secondList, secondListVisible, secondListIndex - if (firstListVisible) 0 else firstList.size)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset so a recreated view starts with both sections expanded; the background color is
        // applied only when the layout contains the parent ConstraintLayout.
        firstListVisible = true
        secondListVisible = true
        view?.findViewById<ConstraintLayout>(ViewIds.pmPurposeDetailsParentLayout)
            ?.let { nonNullCl ->
                FeedHelper.safeSetBackgroundColor(
                    nonNullCl,
                    ConsentState.uiConfig?.backgroundColor
                )
            }
    }

    /**
     * Looks up itemId in the list that matches the type, fills the title and texts in the user's
     * language, then calls findVendors. If no item matches, or the type is null or unknown, only
     * itemListOf, itemId and the switch states change and no rows are built.
     */
    fun setData(itemId: Int, itemListSFSpFId: Int?, screenNameForAnalytics: Int?) {
        if (context != null) {
            //itemListSFSpFId is used as type in all
            itemListOf = itemListSFSpFId ?: -1
            this.itemId = itemId
            // Runs before itemType is known; it reads only itemListOf and itemId, both set just
            // above.
            setInitialSwitchStates()
            when (itemListSFSpFId) {
                96, 98 -> {
                    ConsentState.vendorList?.purposesList?.find { it.id == itemId }
                        ?.let {
                            this.itemId = it.id
                            // Type 98 is looked up in purposesList like 96 and stored as itemType
                            // 96, so the switch callbacks treat it as a purpose.
                            itemType = 96
                            title = ConsentState.langLocalization?.purposesDetailsTitle ?: ""
                            val translation = it.getTranslated(ConsentState.userLanguage)
                            itemName = translation.name ?: ""
                            itemDescription = translation.description ?: ""
                            itemDescLegal = translation.descriptionLegal ?: ""
                            // The !! cannot fail here, since this branch is reached only with a
                            // non-null type.
                            findVendors(itemId, itemListSFSpFId!!)
                        }
                }
                97 -> {
                    ConsentState.vendorList?.specialPurposesList?.find { it.id == itemId }
                        ?.let {
                            this.itemId = it.id
                            itemType = 97
                            title = ConsentState.langLocalization?.specialPurposeDetailsTitle ?: ""
                            val translation = it.getTranslated(ConsentState.userLanguage)
                            itemName = translation.name ?: ""
                            itemDescription = translation.description ?: ""
                            itemDescLegal = translation.descriptionLegal ?: ""
                            findVendors(itemId, itemListSFSpFId!!)
                        }
                }
                99 -> {
                    ConsentState.vendorList?.featuresList?.find { it.id == itemId }
                        ?.let {
                            itemType = 99
                            this.itemId = it.id
                            title = ConsentState.langLocalization?.featureDetailsTitle ?: ""
                            val translation = it.getTranslated(ConsentState.userLanguage)
                            itemName = translation.name ?: ""
                            itemDescription = translation.description ?: ""
                            itemDescLegal = translation.descriptionLegal ?: ""
                            findVendors(itemId, itemListSFSpFId!!)
                        }
                }
                100 -> {
                    ConsentState.vendorList?.specialFeaturesList?.find { it.id == itemId }
                        ?.let {
                            itemType = 100
                            this.itemId = it.id
                            title = ConsentState.langLocalization?.specialFeaturesDetailsTitle ?: ""
                            val translation = it.getTranslated(ConsentState.userLanguage)
                            itemName = translation.name ?: ""
                            itemDescription = translation.description ?: ""
                            itemDescLegal = translation.descriptionLegal ?: ""
                            findVendors(itemId, itemListSFSpFId!!)
                        }
                }
            }
        } else {
            // Without a context, the call retries after 100 ms on a Handler tied to the calling
            // thread's Looper, and keeps retrying until the fragment is attached.
            Handler().postDelayed({ setData(itemId, itemListSFSpFId, screenNameForAnalytics) }, 100)
        }
    }


    /**
     * For 96 and 98, consent starts on when already granted or when the publisher locks and
     * declares the purpose. Legitimate interest starts on when legIntEnabledConfig is null, when
     * already granted, or under the same lock rule using legIntPurposes. For 100 both follow
     * specialFeatureConsents; other types leave the fields unchanged.
     */
    fun setInitialSwitchStates() {
        if (itemListOf == 96 || itemListOf == 98) {
            // initial states of the consent and legitimate interest switches
            consentInitialState = ConsentState.purposeConsents.contains(itemId)
                .or(
                    (
                        ConsentState.publisherConfig?.let { pub ->
                            pub.lockedPurposes?.contains(this.itemId) == true &&
                                ConsentState.publisherConfig?.purposes?.contains(this.itemId) == true
                        } ?: false
                        )
                )

            legIntInitialState = if (ConsentState.legIntEnabledConfig == null ||
                ConsentState.legIntConsents.contains(itemId)
            ) {
                true
            } else {
                ConsentState.publisherConfig?.let { pub ->
                    pub.lockedPurposes?.contains(this.itemId) == true &&
                        ConsentState.publisherConfig?.legIntPurposes?.contains(this.itemId) == true
                } ?: false
            }
        } else if (itemListOf == 100) {
            legIntInitialState = ConsentState.specialFeatureConsents.contains(itemId)
            consentInitialState = ConsentState.specialFeatureConsents.contains(itemId)
        }
    }

}
