/*
 * Shows a consent screen with two switch lists, one for purposes and special purposes and one for
 * features and special features, built from ConsentState.vendorList when the view is created.
 * onViewCreated first styles and localizes the static views, then creates one SwitchAdapter per
 * list and fills both lists. Switch taps reach this class through the SwitchAdapter.SwitchListener
 * callbacks, which flip the item flag and add or remove its id in the matching ConsentState set.
 * Each newly granted id is passed to the hosting ParentHomeScreen through applyVendorFilter. After
 * every change, setLabelText recomputes isSwitchOn from ConsentState and switches the consent-all
 * link between its give and revoke text.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

import consent.ui.containsPurpose
import consent.ui.addTextColorSelector
import consent.ui.applyCustomFont
import consent.ui.safeSetBackgroundColor
import consent.ui.safeSetTextColor
import consent.ui.underlineText
import app.consent2.*
import com.boiseriders.R
import consent.ui.adapter.SwitchAdapter
import consent.ui.parseHtml

import java.util.ArrayList

class PurposesListScreen : BaseFragment(), SwitchAdapter.SwitchListener {

    /**
     * Both adapters stay null until onViewCreated runs with a context, so the safe calls on them
     * do nothing before then.
     */
    var purposeAdapter: SwitchAdapter? = null
    var featuresAdapter: SwitchAdapter? = null

    /**
     * After onViewCreated, purposeList holds type 96 items followed by type 97 items, and
     * featuresList holds type 99 items followed by type 100 items. Positions reported by the
     * adapters index into these lists.
     */
    var purposeList: MutableList<SwitchCategory> = ArrayList()
    var featuresList: MutableList<SwitchCategory> = ArrayList()

    /**
     * Overwritten by setLabelText on every change, so its value after any update comes from
     * ConsentState, not from the last toggle.
     */
    private var isSwitchOn: Boolean = false

    override fun getLayout(): Int = R.layout.lr_privacy_manager_fragment_purposes_list

    // Item types: 96 purpose, 97 special purpose, 99 feature, 100 special feature
    override fun onSwitchItemClicked(position: Int, type: Int, resId: Int) {
        // Each branch flips the item in place and returns it through apply; an unknown type yields
        // null and the elvis return skips all consent bookkeeping.
        val switchCategory = when (type) {
            96, 97 -> {
                purposeList[position].apply {
                    isTurned = !isTurned
                    purposeAdapter?.notifyItemChanged(position)
                }
            }
            99, 100 -> {
                featuresList[position].apply {
                    isTurned = !isTurned
                    featuresAdapter?.notifyItemChanged(position)
                }
            }
            else -> null
        } ?: return

        // The set is chosen by the item's own type, not the callback's type. Types with no mapped
        // set (97 and 99 here) get a fresh empty set, so the add or remove has no lasting effect.
        // Example: a type 96 item with id 3, switched on while purposeConsents is {1}, becomes {1,
        // 3} and triggers handleUIWhenPurposeAccepted(3, 96).
        if (switchCategory.isTurned) {
            val list = when (switchCategory.type) {
                96 -> ConsentState.purposeConsents
                100 -> ConsentState.specialConsents
                101, 102 -> ConsentState.legIntConsents
                103 -> ConsentState.otherConsents
                else -> mutableSetOf()
            }
            if (!list.contains(switchCategory.id)) {
                val set = when (switchCategory.type) {
                    96 -> ConsentState.purposeConsents
                    100 -> ConsentState.specialConsents
                    101, 102 -> ConsentState.legIntConsents
                    103 -> ConsentState.otherConsents
                    else -> mutableSetOf()
                }
                set.add(switchCategory.id)
                // Only reached when the id was not already present, so the vendor filter runs once
                // per newly granted id. For an unmapped type the fresh set never contains the id,
                // so this runs on every switch-on.
                handleUIWhenPurposeAccepted(switchCategory.id, switchCategory.type)
            }
        } else {
            val list = when (switchCategory.type) {
                96 -> ConsentState.purposeConsents
                100 -> ConsentState.specialConsents
                101, 102 -> ConsentState.legIntConsents
                103 -> ConsentState.otherConsents
                else -> mutableSetOf()
            }
            // Removal does not notify the activity; only grants reach handleUIWhenPurposeAccepted.
            if (list.contains(switchCategory.id)) {
                val set = when (switchCategory.type) {
                    96 -> ConsentState.purposeConsents
                    100 -> ConsentState.specialConsents
                    101, 102 -> ConsentState.legIntConsents
                    103 -> ConsentState.otherConsents
                    else -> mutableSetOf()
                }
                set.remove(switchCategory.id)
            }
        }

        // Runs after the consent sets change so the consent-all label reflects the new state.
        setLabelText()
    }

    override fun onItemNameClicked(position: Int, id: Int, type: Int) {
        // Forwards the values in the order type, id, position, which differs from this method's
        // parameter order.
        purposeVendorCallback.onItemChanged(type, id, position)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Styling and text are applied only while the fragment has a context; each block is
        // skipped when its ConsentState config is null, which leaves the layout defaults.
        context?.let {
            ConsentState.uiConfig?.let { uiConfig ->
                view.findViewById<TextView>(R.id.pmTitleTv)
                    .safeSetTextColor(uiConfig.tabTitleFontColor)
                view.findViewById<ConstraintLayout>(R.id.pmPlParentLayout)
                    ?.safeSetBackgroundColor(uiConfig.backgroundColor)
                view.findViewById<TextView>(R.id.pmTitleDescTv)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                view.findViewById<TextView>(R.id.pmPurposeExplanationText)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                view.findViewById<TextView>(R.id.pmPlConsentAllTv)
                    ?.addTextColorSelector(uiConfig.accentFontColor)

                view.findViewById<TextView>(R.id.pmPlFirstLabel)
                    .safeSetTextColor(uiConfig.tabTitleFontColor)
                view.findViewById<TextView>(R.id.pmPlSecondLabel)
                    .safeSetTextColor(uiConfig.tabTitleFontColor)
            }
            ConsentState.langLocalization?.let { langLocalization ->
                view.findViewById<TextView>(R.id.pmPlFirstLabel)?.text =
                    langLocalization.purposes
                view.findViewById<TextView>(R.id.pmPlSecondLabel)?.text =
                    langLocalization.features
                view.findViewById<TextView>(R.id.pmTitleTv)?.text =
                    langLocalization.purposesTitle
                // parseHtml turns the description into styled text, and LinkMovementMethod makes
                // any links in it respond to taps.
                view.findViewById<TextView>(R.id.pmTitleDescTv)?.text = langLocalization.purposesTabDescription.parseHtml()
                view.findViewById<TextView>(R.id.pmTitleDescTv)?.movementMethod = LinkMovementMethod.getInstance()
                view.findViewById<TextView>(R.id.pmPurposeExplanationText)?.text =
                    getString(R.string.star_at_start, langLocalization.iabExplanation)
            }
            // Each font name may be null when androidCustomFont is missing; applyCustomFont
            // receives that null as is.
            ConsentState.configuration?.uiConfig?.globalUiConfig?.let {
                view.findViewById<TextView>(R.id.pmTitleTv)
                    ?.applyCustomFont(it.androidCustomFont?.androidBoldFontName)
                view.findViewById<TextView>(R.id.pmTitleDescTv)
                    ?.applyCustomFont(it.androidCustomFont?.androidRegularFontName)
                view.findViewById<TextView>(R.id.pmPlFirstLabel)
                    ?.applyCustomFont(it.androidCustomFont?.androidBoldFontName)
                view.findViewById<TextView>(R.id.pmPlConsentAllTv)
                    ?.applyCustomFont(it.androidCustomFont?.androidSemiBoldFontName)
                view.findViewById<TextView>(R.id.pmPlSecondLabel)
                    ?.applyCustomFont(it.androidCustomFont?.androidBoldFontName)
                view.findViewById<TextView>(R.id.pmPurposeExplanationText)
                    ?.applyCustomFont(it.androidCustomFont?.androidRegularFontName)
            }
        }
        context?.let {
            // Both adapters take an empty string when a font name is missing.
            purposeAdapter =
                SwitchAdapter(
                    this, ConsentState.uiConfig?.paragraphFontColor, true,
                    ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName
                        ?: "",
                    ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                        ?: ""
                )

            view.findViewById<RecyclerView>(R.id.pmPlFirstRv)?.adapter = purposeAdapter
            // Nested scrolling is turned off, so the RecyclerView does not take part in nested
            // scrolling with its parent.
            view.findViewById<RecyclerView>(R.id.pmPlFirstRv)?.setHasFixedSize(false)
            view.findViewById<RecyclerView>(R.id.pmPlFirstRv)?.isNestedScrollingEnabled = false

            // Binds whatever purposeList holds at this point, which may be empty; the vendor list
            // block below rebuilds it and binds it again.
            purposeAdapter?.setItems(purposeList)


            featuresAdapter =
                SwitchAdapter(
                    this, ConsentState.uiConfig?.paragraphFontColor,
                    true,
                    ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName
                        ?: "",
                    ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                        ?: ""
                )
            view.findViewById<RecyclerView>(R.id.pmPlSecondRv)?.adapter = featuresAdapter
            view.findViewById<RecyclerView>(R.id.pmPlSecondRv)?.setHasFixedSize(false)
            view.findViewById<RecyclerView>(R.id.pmPlSecondRv)?.isNestedScrollingEnabled = false

            featuresAdapter?.setItems(featuresList)

            // Sets the initial consent-all text from the current ConsentState before any list is
            // built.
            setLabelText()

            // Flips isSwitchOn and forces every item in both lists to that value, updating
            // ConsentState with the same per-type add and remove rules as a single tap.
            // setLabelText then recomputes isSwitchOn, so the link text follows the resulting
            // consent state.
            view.findViewById<TextView>(R.id.pmPlConsentAllTv)?.setOnClickListener {
                isSwitchOn = !isSwitchOn
                purposeList.forEach {
                    it.isTurned = isSwitchOn
                    if (it.isTurned) {

                        val list = when (it.type) {
                            96 -> ConsentState.purposeConsents
                            100 -> ConsentState.specialConsents
                            101, 102 -> ConsentState.legIntConsents
                            103 -> ConsentState.otherConsents
                            else -> mutableSetOf()
                        }
                        if (!list.contains(it.id)) {
                            val set = when (it.type) {
                                96 -> ConsentState.purposeConsents
                                100 -> ConsentState.specialConsents
                                101, 102 -> ConsentState.legIntConsents
                                103 -> ConsentState.otherConsents
                                else -> mutableSetOf()
                            }
                            set.add(it.id)
                            handleUIWhenPurposeAccepted(
                                it.id, it.type
                            )
                        }
                    } else {
                        val list = when (it.type) {
                            96 -> ConsentState.purposeConsents
                            100 -> ConsentState.specialConsents
                            101, 102 -> ConsentState.legIntConsents
                            103 -> ConsentState.otherConsents
                            else -> mutableSetOf()
                        }
                        if (list.contains(it.id)) {
                            val set = when (it.type) {
                                96 -> ConsentState.purposeConsents
                                100 -> ConsentState.specialConsents
                                101, 102 -> ConsentState.legIntConsents
                                103 -> ConsentState.otherConsents
                                else -> mutableSetOf()
                            }
                            set.remove(it.id)
                        }
                    }
                }
                featuresList.forEach {
                    it.isTurned = isSwitchOn
                    if (it.isTurned) {
                        val list = when (it.type) {
                            96 -> ConsentState.purposeConsents
                            100 -> ConsentState.specialConsents
                            101, 102 -> ConsentState.legIntConsents
                            103 -> ConsentState.otherConsents
                            else -> mutableSetOf()
                        }
                        if (!list.contains(it.id)) {
                            val set = when (it.type) {
                                96 -> ConsentState.purposeConsents
                                100 -> ConsentState.specialConsents
                                101, 102 -> ConsentState.legIntConsents
                                103 -> ConsentState.otherConsents
                                else -> mutableSetOf()
                            }
                            set.add(it.id)
                            handleUIWhenPurposeAccepted(
                                it.id, it.type
                            )
                        }
                    } else {
                        val list = when (it.type) {
                            96 -> ConsentState.purposeConsents
                            100 -> ConsentState.specialConsents
                            101, 102 -> ConsentState.legIntConsents
                            103 -> ConsentState.otherConsents
                            else -> mutableSetOf()
                        }
                        if (list.contains(it.id)) {
                            val set = when (it.type) {
                                96 -> ConsentState.purposeConsents
                                100 -> ConsentState.specialConsents
                                101, 102 -> ConsentState.legIntConsents
                                103 -> ConsentState.otherConsents
                                else -> mutableSetOf()
                            }
                            set.remove(it.id)
                        }
                    }
                }
                // Rebinds both full lists because every item's flag may have changed.
                purposeAdapter?.setItems(purposeList)
                featuresAdapter?.setItems(featuresList)

                setLabelText()

            }
        }

        // Without a vendor list, both lists keep their earlier contents.
        ConsentState.vendorList?.let { vendorList ->

            val purposesList: List<Purpose>? =
                vendorList.purposesList?.filter {
                    // A purpose is listed if its id appears in any of four sources: flexible ids,
                    // flexible leg-int ids, publisher purposes or publisher leg-int purposes. The
                    // elvis binds tighter than ||, so a missing publisher configuration counts as
                    // no match for that term only.
                    containsPurpose(it, ConsentState.flexiblePurposeIds) ||
                            containsPurpose(it, ConsentState.flexibleLegIntPurposeIds) ||
                            ConsentState.publisherConfiguration?.purposes?.let { purposes ->
                                containsPurpose(it, purposes)
                            } ?: false ||
                            ConsentState.publisherConfiguration?.legIntPurposes?.let { legIntPurposes ->
                                containsPurpose(it, legIntPurposes)
                            } ?: false
                }
            // Clearing first keeps items from being duplicated when the view is created again.
            purposeList.clear()
            purposesList?.forEach {
                // The switch starts on when purposeConsents already holds the id. It is flexible
                // when the id is a flexible purpose, or when the publisher lists it and
                // ConsentState.isLegIntOnly reports false for it.
                purposeList.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(ConsentState.currentLanguage()).name,
                        Purpose.Icons.getIconById(it.id),
                        ConsentState.purposeConsents.contains(it.id),
                        isFlexible = containsPurpose(it, ConsentState.flexiblePurposeIds) ||
                                (!ConsentState.isLegIntOnly(it.id) && ConsentState.publisherConfiguration?.purposes?.contains(
                                    it.id
                                ) ?: false),
                        type = 96,
                        locked = ConsentState.publisherConfiguration?.lockedPurposes?.let { lockedPurposes ->
                            containsPurpose(it, lockedPurposes)
                        } ?: false
                    )
                )
            }
            // Special purposes are appended after the regular purposes, unfiltered and never
            // flexible. Their initial state reads specialConsents, and their locked check uses the
            // plain contains on lockedPurposes instead of containsPurpose.
            vendorList.specialPurposesList?.forEach {
                purposeList.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(ConsentState.currentLanguage()).name,
                        SpecialPurpose.Icons.getIconById(it.id),
                        ConsentState.specialConsents.contains(it.id),
                        isFlexible = false,
                        type = 97,
                        locked = ConsentState.publisherConfiguration?.lockedPurposes?.contains(it.id)
                            ?: false
                    )
                )
            }
            purposeAdapter?.setItems(purposeList)

            featuresList.clear()
            // Regular features always start switched off and are not flexible.
            vendorList.featuresList?.forEach {
                featuresList.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(ConsentState.currentLanguage()).name,
                        Feature.Icons.getIconById(it.id),
                        false,
                        isFlexible = false,
                        type = 99
                    )
                )
            }

            // Special features start on when specialConsents holds their id and are the only
            // flexible entries in featuresList.
            vendorList.specialFeaturesList?.forEach {
                featuresList.add(
                    SwitchCategory(
                        it.id,
                        it.getTranslated(ConsentState.currentLanguage()).name,
                        SpecialFeature.Icons.getIconById(it.id),
                        ConsentState.specialConsents.contains(it.id),
                        isFlexible = true,
                        type = 100
                    )
                )
            }

            featuresAdapter?.setItems(featuresList)
        }
    }

    /**
     * Only flexible purposes and special features count toward the all-consented state; consent to
     * other purposes is ignored. Example: flexiblePurposeIds {1, 2, 3} with purposeConsents {1, 3}
     * gives 2 of 3, so isSwitchOn is false and the link shows giveConsentToAll.
     */
    fun setLabelText() {
        val consentedPurposeCount =
            ConsentState.flexiblePurposeIds.filter { ConsentState.purposeConsents.contains(it) }.size
        val consentedSpecialFeatureCount =
            ConsentState.vendorList?.specialFeaturesList?.map { it.id }?.toSet()?.filter {
                ConsentState.specialConsents.contains(
                    it
                )
            }
                ?.size
        val specialFeatureCount =
            ConsentState.vendorList?.specialFeaturesList?.size
        // When vendorList is null, both special feature counts are null and compare equal. The result
        // then depends only on the flexible purpose count, which is vacuously true when
        // flexiblePurposeIds is empty.
        isSwitchOn =
            consentedPurposeCount == ConsentState.flexiblePurposeIds.size && consentedSpecialFeatureCount == specialFeatureCount
        // Before the view exists, isSwitchOn is still updated but no text is set.
        view?.findViewById<TextView?>(R.id.pmPlConsentAllTv)?.let {
            it.underlineText(if (isSwitchOn) ConsentState.langLocalization?.revokeConsentToAll else ConsentState.langLocalization?.giveConsentToAll)
        }
    }

    /**
     * Can only switch an item on; it changes the item flag and the adapter, but not ConsentState.
     */
    fun updatePurposeSwitch(purposeId: Int?, type: Int?) {
        if (type == 96) {
            // The type is not checked, so the first item with the id wins. Type 96 items come
            // before type 97 items, so a purpose id matches the regular purpose first.
            val purpose = purposeList.firstOrNull { purposeId != null && it.id == purposeId }
            purpose?.isTurned = true
            // When nothing matches, including a null purposeId, indexOf returns -1 and that
            // position is passed to notifyItemChanged.
            val purposePosition = purposeList.indexOf(purpose)
            purposeAdapter?.notifyItemChanged(purposePosition)
        } else if (type == 100) {
            // The type check keeps a regular feature that shares the id from being matched.
            val feature = featuresList.firstOrNull {
                purposeId != null &&
                        it.id == purposeId && it.type == 100
            }
            feature?.isTurned = true
            val featurePosition = featuresList.indexOf(feature)
            featuresAdapter?.notifyItemChanged(featurePosition)
        }
        setLabelText()
    }


    /**
     * Does nothing when the fragment is not attached to a ParentHomeScreen.
     */
    fun handleUIWhenPurposeAccepted(id: Int, type: Int?) {
        (activity as? ParentHomeScreen)?.applyVendorFilter(id, type)
    }
}
