/*
 * Shows the details of one vendor, or of the publisher when the id is -5, and lets the user review
 * its consent and legitimate-interest choices. setData is the entry point. It waits until the
 * fragment has a context, stores itemId, sets the title texts, and fills three switch lists from
 * ConsentState.vendorList: consent purposes, legitimate-interest purposes, and features. For
 * vendors it also loads device storage disclosures asynchronously. onViewCreated builds the
 * adapters, styles every view from ConsentState.uiConfig, fonts and localized texts, and pushes
 * whatever the lists already hold, so lists filled before the view existed still appear. Two
 * nested listener classes route taps: one expands or collapses sections by index, and one turns
 * the two top switches into ConsentState updates and a refresh of the vendors list screen.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.LRVendorDisclosuresCallback
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.selmemex.mobilesdk.ui.activity.WebViewScreen
import com.selmemex.mobilesdk.util.DurationFormatter

import app.consent2.*
import com.boiseriders.R
import consent.ui.HtmlTextUtils
import consent.ui.adapter.DisclosureAdapter
import consent.ui.adapter.SwitchAdapter
import consent.ui.applyCustomFont
import consent.ui.applySwitchColors
import consent.ui.isDarkMode
import consent.ui.safeSetBackgroundColor
import consent.ui.safeSetShapeBackgroundColor
import consent.ui.safeSetTextColor
import consent.ui.setStartAndEndIconByName
import consent.ui.underlineText

import java.util.Locale

/**
 * Acts as the SwitchListener for all three SwitchAdapters, so every tap on a list row's name or
 * switch comes back to the two callbacks below with the row's position, type code and id.
 */
class VendorsDetailsScreen : BaseFragment(), SwitchAdapter.SwitchListener {

    /**
     * Stays null until the disclosure callback in setData delivers a result. ExpandClickListener
     * reads it together with disclosureLoaded to decide which disclosure view to show or hide.
     */
    var disclosuresList: List<Disclosure>? = null
    /**
     * Reset to false in setData just before disclosures are requested and set to true inside the
     * callback, so it tells whether the current request has finished.
     */
    var disclosureLoaded: Boolean = false
    override fun getLayout(): Int
        = R.layout.lr_privacy_manager_fragment_vendors_details

    /**
     * The adapters are created only in onViewCreated, so before that every
     * firstAdapter?.updateList call in the prepare and set methods does nothing, and the list data
     * is pushed later from onViewCreated.
     */
    var firstAdapter: SwitchAdapter? = null
    var secondAdapter: SwitchAdapter? = null
    var thirdAdapter: SwitchAdapter? = null
    var disclosureAdapter: DisclosureAdapter? = null

    /**
     * firstList holds type 96 (purposes) and 97 (special purposes) rows, secondList holds type 98
     * (legitimate-interest purposes), and thirdList holds type 99 (features) and 100 (special
     * features). onSwitchItemClicked indexes into these lists by adapter position, so they must
     * match what the adapters display.
     */
    var firstList: MutableList<SwitchCategory> = mutableListOf()
    var secondList: MutableList<SwitchCategory> = mutableListOf()
    var thirdList: MutableList<SwitchCategory> = mutableListOf()

    /**
     * Set by setData. It is -1 before the first call and -5 for the publisher entry.
     * setSwitchesForVendor and SwitchCheckListener read it to know which entry the switches belong
     * to.
     */
    var itemId: Int = -1
    /**
     * Only the vendor branch of setData assigns it, with 101. The publisher branch leaves the
     * previous value.
     */
    var itemType: Int = -1
    /**
     * Taken from setData's position argument, with -1 when the caller passes null.
     */
    var itemPosition: Int = -1

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Forwards the tap to purposeVendorCallback with the arguments in the order itemId, type,
     * position, which is different from this method's own parameter order.
     */
    override fun onItemNameClicked(position: Int, type: Int, itemId: Int) {
        purposeVendorCallback.onItemChanged(itemId, type, position)
    }

    /**
     * Switch item handler: 96/97 are purposes and special purposes, 98 legitimate interests,
     * 99/100 features and special features
     * */

    override fun onSwitchItemClicked(position: Int, type: Int, itemId: Int) {

        // Flips only the local isTurned flag of the tapped row and redraws that list; no
        // ConsentState set is written here. For example, type 98 at position 2 flips
        // secondList[2]. A position outside the list's bounds would throw, so the adapter must
        // report positions within the list it was given.
        when (type) {
            96, 97 -> {
                firstList[position].isTurned = !firstList[position].isTurned
                firstAdapter?.updateList(firstList)
            }
            98 -> {
                secondList[position].isTurned = !secondList[position].isTurned
                secondAdapter?.updateList(secondList)
            }
            99, 100 -> {
                thirdList[position].isTurned = !thirdList[position].isTurned
                thirdAdapter?.updateList(thirdList)
            }
            else -> {
                /*No OP*/
            }
        }
    }

    /**
     * Initialise view
     * */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every step below looks views up through requireView(), which is valid here because
        // onViewCreated runs only once the view exists.
        super.onViewCreated(view, savedInstanceState)

        // The three switch adapters are configured identically with the paragraph colour and the
        // bold and regular font names. A missing font configuration gives an empty name through
        // orEmpty.
        context?.let {

            firstAdapter = SwitchAdapter(
                this,
                ConsentState.uiConfig?.paragraphFontColor,
                androidBoldFontName = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName.orEmpty(),
                androidRegularFontName = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName.orEmpty()
            )
            secondAdapter = SwitchAdapter(
                this,
                ConsentState.uiConfig?.paragraphFontColor,
                androidBoldFontName = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName.orEmpty(),
                androidRegularFontName = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName.orEmpty()
            )
            thirdAdapter = SwitchAdapter(
                this,
                ConsentState.uiConfig?.paragraphFontColor,
                androidBoldFontName = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName.orEmpty(),
                androidRegularFontName = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName.orEmpty()
            )
            // The disclosure adapter also gets the secondary background colour, the localized
            // texts and the current language, so it can style and translate each disclosure row
            // itself.
            disclosureAdapter = DisclosureAdapter(
                ConsentState.uiConfig?.paragraphFontColor,
                ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName.orEmpty(),
                ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName.orEmpty(),
                ConsentState.uiConfig?.secondaryBackgroundColor,
                ConsentState.langLocalization,
                ConsentState.currentLanguage()
            )

            // Each RecyclerView gets variable size and nested scrolling turned off, so its own
            // nested scrolling does not take part in the screen's scrolling.
            requireView().findViewById<RecyclerView>(R.id.rvVdDisclosure)?.setHasFixedSize(false)
            requireView().findViewById<RecyclerView>(R.id.rvVdDisclosure)?.isNestedScrollingEnabled =
                false
            requireView().findViewById<RecyclerView>(R.id.rvVdDisclosure)?.adapter =
                disclosureAdapter
            requireView().findViewById<RecyclerView>(R.id.pmVdFirstRv)?.adapter = firstAdapter
            requireView().findViewById<RecyclerView>(R.id.pmVdFirstRv)?.setHasFixedSize(false)
            requireView().findViewById<RecyclerView>(R.id.pmVdFirstRv)?.isNestedScrollingEnabled =
                false
            // Pushes the list's current contents, because setData may already have filled
            // firstList while firstAdapter was still null.
            firstAdapter?.updateList(list = firstList)

            requireView().findViewById<RecyclerView>(R.id.pmVdSecondRv)?.adapter = secondAdapter
            requireView().findViewById<RecyclerView>(R.id.pmVdSecondRv)?.setHasFixedSize(false)
            requireView().findViewById<RecyclerView>(R.id.pmVdSecondRv)?.isNestedScrollingEnabled =
                false
            secondAdapter?.updateList(list = secondList)

            requireView().findViewById<RecyclerView>(R.id.pmVdThirdRv)?.adapter = thirdAdapter
            requireView().findViewById<RecyclerView>(R.id.pmVdThirdRv)?.setHasFixedSize(false)
            requireView().findViewById<RecyclerView>(R.id.pmVdThirdRv)?.isNestedScrollingEnabled =
                false
            thirdAdapter?.updateList(list = thirdList)
        }
        // Click indices: 0 closes the screen, 1 is the disclosure section, and 2 to 4 are the
        // first to third lists. The name view is looked up without ?., so the layout must contain
        // pmVdNameTv.
        requireView().findViewById<TextView>(R.id.pmVdNameTv)
            .setOnClickListener(ExpandClickListener(0, this))
        requireView().findViewById<View>(R.id.tvVdDisclosureExpandableTitle)
            ?.setOnClickListener(ExpandClickListener(1, this))
        requireView().findViewById<View>(R.id.pmVdFirstExpandableTitle)
            ?.setOnClickListener(ExpandClickListener(2, this))
        requireView().findViewById<View>(R.id.pmVdSecondExpandableTitle)
            ?.setOnClickListener(ExpandClickListener(3, this))
        requireView().findViewById<View>(R.id.pmVdThirdExpandableTitle)
            ?.setOnClickListener(ExpandClickListener(4, this))

        // This block runs only while attached to a context. It applies colours only when uiConfig
        // exists, texts only when langLocalization exists, and fonts only when globalUiConfig
        // exists, so each part can be skipped on its own.
        context?.let { context ->
            ConsentState.uiConfig?.let { uiConfig ->
                requireView().findViewById<TextView>(R.id.tvVdDisclosureDesc)
                    .safeSetTextColor(uiConfig.paragraphFontColor)
                (requireView().findViewById<TextView>(R.id.tvVdDisclosureDesc)?.background?.current as? GradientDrawable)
                    ?.safeSetShapeBackgroundColor(
                        uiConfig.secondaryBackgroundColor
                    )
                (requireView().findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.background?.current as? GradientDrawable)
                    ?.safeSetShapeBackgroundColor(
                        uiConfig.secondaryBackgroundColor
                    )
                requireView().findViewById<TextView>(R.id.pmTitleTv)
                    .safeSetTextColor(uiConfig.tabTitleFontColor)
                requireView().findViewById<TextView>(R.id.pmTitleDescTv)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                // Color.parseColor throws IllegalArgumentException for malformed strings; this
                // check only skips null or blank values.
                if (!uiConfig.backgroundColor.isNullOrBlank()) {
                    uiConfig.backgroundColor?.let {
                        requireView().findViewById<ConstraintLayout>(R.id.pmVdParentLayout)
                            .setBackgroundColor(Color.parseColor(it))
                    }
                }
                requireView().findViewById<TextView>(R.id.pmVdLegitimeInterestTv)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                requireView().findViewById<TextView>(R.id.pmVdNameTv)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                requireView().findViewById<TextView>(R.id.pmVdVendorConsentTv)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                // The back arrow on the name view is chosen by dark mode, and the end icon is set
                // by the name no_icon.
                requireView().findViewById<TextView>(R.id.pmVdNameTv)?.setStartAndEndIconByName(
                    if (context.isDarkMode()) "arrow_left_white" else "arrow_left",
                    "no_icon"
                )
                // Tints the start drawable (index 0 of compoundDrawables, the back arrow set just
                // above) with the paragraph colour, but only when that colour is non-blank.
                requireView().findViewById<TextView>(R.id.pmVdNameTv)?.let {
                    if (it.compoundDrawables.isNotEmpty() == true) {
                        it.compoundDrawables[0]?.let {
                            if (!uiConfig.paragraphFontColor.isNullOrBlank()) {
                                uiConfig.paragraphFontColor?.let { color ->
                                    DrawableCompat.wrap(it)
                                        .setTint(Color.parseColor(color))
                                }
                            }
                        }
                    }
                }

                requireView().findViewById<TextView>(R.id.pmPurposeExplanationText)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                requireView().findViewById<View>(R.id.tvVdDisclosureExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                requireView().findViewById<View>(R.id.pmVdFirstExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                requireView().findViewById<View>(R.id.pmVdSecondExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                requireView().findViewById<View>(R.id.pmVdThirdExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)

                // Both top switches are coloured with the same dark-mode flag so they look
                // consistent.
                val isDarkMode = context.isDarkMode()
                requireView().findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)
                    ?.safeSetTextColor(uiConfig.paragraphFontColor)
                requireView().findViewById<SwitchCompat>(R.id.pmVdVendorConsentSwitch)
                    ?.applySwitchColors(isDarkMode, context)
                requireView().findViewById<SwitchCompat>(R.id.pmVdLegitimateInterestSwitch)
                    ?.applySwitchColors(isDarkMode, context)

                // Publisher switch states are applied first. If itemId matches a vendor in the
                // vendor list, that vendor's states and visibilities then overwrite them.
                setSwitchesForPublisher()
                ConsentState.vendorList?.vendorsList?.find { it.id == itemId }?.let { vendor ->
                    setSwitchesForVendor(vendor)
                }

                // The listeners are attached after the initial isChecked values are written above,
                // so those writes do not trigger them. Any later setSwitchState call that changes
                // a checked value, for example from setData, does invoke them.
                requireView().findViewById<SwitchCompat>(R.id.pmVdLegitimateInterestSwitch)
                    ?.setOnCheckedChangeListener(unnamed.SwitchCheckListener(0, this));
                requireView().findViewById<SwitchCompat>(R.id.pmVdVendorConsentSwitch)
                    ?.setOnCheckedChangeListener(unnamed.SwitchCheckListener(1, this));
                // The privacy policy link and the divider both use the accent colour.
                requireView().findViewById<TextView>(R.id.pmVdViewPrivacyPolicyLink)
                    ?.safeSetTextColor(ConsentState.uiConfig?.accentFontColor)
                requireView().findViewById<View>(R.id.dividerView)
                    ?.safeSetBackgroundColor(ConsentState.uiConfig?.accentFontColor)
            }

            // When localization is present, every static label comes from langLocalization, and a
            // missing entry becomes an empty string.
            ConsentState.langLocalization?.let { sdkTexts ->
                requireView().findViewById<TextView>(R.id.pmPurposeExplanationText)?.text =
                    getString(
                        R.string.star_at_start,
                        sdkTexts.iabExplanation.orEmpty()
                    )
                requireView().findViewById<View>(R.id.tvVdDisclosureExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.text =
                    sdkTexts.deviceStorageDisclosure.orEmpty()
                requireView().findViewById<View>(R.id.pmVdFirstExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.text =
                    sdkTexts.vendorDetailsRequiringConsentFor.orEmpty()
                requireView().findViewById<View>(R.id.pmVdSecondExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.text =
                    sdkTexts.vendorDetailsClaimingLegitimateInterestFor.orEmpty()
                requireView().findViewById<View>(R.id.pmVdThirdExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.text =
                    sdkTexts.vendorDetailsSupportingFeature.orEmpty()
                requireView().findViewById<TextView>(R.id.pmVdVendorConsentTv)?.text =
                    sdkTexts.consent.orEmpty()
                requireView().findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.text =
                    sdkTexts.legitimateInterest.orEmpty()
                // underlineText receives viewPrivacyPolicy as it is, without orEmpty, unlike the
                // other labels.
                requireView().findViewById<TextView>(R.id.pmVdViewPrivacyPolicyLink)?.let {
                    underlineText(it, sdkTexts.viewPrivacyPolicy)
                }
                requireView().findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.text =
                    sdkTexts.deviceStorageDisclosureNote.orEmpty()
            }
            // Titles and section headers get the bold font, the privacy link the semi-bold font,
            // and body texts the regular font.
            ConsentState.configuration?.uiConfig?.globalUiConfig?.let { uiConfig ->
                requireView().findViewById<TextView>(R.id.pmTitleTv)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidBoldFontName)
                requireView().findViewById<TextView>(R.id.pmTitleDescTv)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidRegularFontName)
                requireView().findViewById<TextView>(R.id.pmVdNameTv)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidBoldFontName)
                requireView().findViewById<TextView>(R.id.pmVdViewPrivacyPolicyLink)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidSemiBoldFontName)
                requireView().findViewById<TextView>(R.id.pmVdVendorConsentTv)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidRegularFontName)
                requireView().findViewById<TextView>(R.id.pmVdLegitimeInterestTv)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidRegularFontName)
                requireView().findViewById<View>(R.id.tvVdDisclosureExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidBoldFontName)
                requireView().findViewById<View>(R.id.pmVdFirstExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidBoldFontName)
                requireView().findViewById<View>(R.id.pmVdSecondExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidBoldFontName)
                requireView().findViewById<View>(R.id.pmVdThirdExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidBoldFontName)
                requireView().findViewById<TextView>(R.id.pmPurposeExplanationText)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidRegularFontName)
                requireView().findViewById<TextView>(R.id.tvVdDisclosureDesc)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidRegularFontName)
                requireView().findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)
                    ?.applyCustomFont(uiConfig.androidCustomFont?.androidRegularFontName)
            }

            // Tints the disclosure progress spinner with the accent colour when one is configured.
            // The progress bar itself is looked up without ?., so it must exist in the layout.
            ConsentState.uiConfig?.let { uiConfig ->
                requireView().findViewById<ProgressBar>(R.id.pbDisclosure).indeterminateDrawable?.let { indeterminateDrawable ->
                    if (!uiConfig.accentFontColor.isNullOrBlank()) {
                        DrawableCompat.wrap(indeterminateDrawable)
                            .setTint(Color.parseColor(uiConfig.accentFontColor))
                    }
                }
            }
        }
    }

    /**
     * Set data for first list
     * */

    fun prepareFirstList(id: Int) {

        // An unknown id leaves firstList empty, and setFirstAdapterData then hides the section
        // along with the consent switch. Purposes are added before special purposes, so adapter
        // positions follow that order.
        val vendor = ConsentState.vendorList?.vendorsList?.find { it.id == id }
        firstList.clear()
        vendor?.purposes?.forEach { purposeId ->
            ConsentState.vendorList?.purposesList?.find { it.id == purposeId }?.let { purpose ->
                firstList.add(
                    SwitchCategory(
                        id = purpose.id,
                        name = purpose.getTranslated(ConsentState.currentLanguage()).name ?: "",
                        leadingIconDrawable = Purpose.Icons.getIconById(purpose.id),
                        isTurned = ConsentState.purposeConsents.contains(purpose.id),
                        withSwitch = true,
                        type = 96
                    )
                )
            }
        }
        // Special purposes are shown without a switch and always with isTurned false, since they
        // take no user choice here.
        vendor?.specialPurposes?.forEach { purposeId ->
            ConsentState.vendorList?.specialPurposesList?.find { it.id == purposeId }?.let { purpose ->
                firstList.add(
                    SwitchCategory(
                        id = purpose.id,
                        name = purpose.getTranslated(ConsentState.currentLanguage()).name ?: "",
                        leadingIconDrawable = SpecialPurpose.Icons.getIconById(purpose.id),
                        isTurned = false,
                        withSwitch = false,
                        type = 97
                    )
                )
            }
        }
        // Pushes the rebuilt list and updates the visibility of the section and the consent
        // switch.
        setFirstAdapterData()
    }

    /**
     * Builds all three lists for the publisher: consent purposes, legitimate-interest purposes,
     * and features. The publisher has no special purposes or special features. Nothing is cleared
     * or rebuilt unless a context is attached.
     */
    fun prepareListsForPublisher() {
        context?.let {
            firstList.clear()
            secondList.clear()
            thirdList.clear()

            ConsentState.publisherConfiguration?.purposes?.forEach { purposeId ->
                val purpose = ConsentState.vendorList?.purposesList?.find { it.id == purposeId }
                // A purpose counts as locked when the publisher's lockedPurposes contains its id,
                // and as unlocked when any part of that configuration is missing.
                val isLocked =
                    ConsentState.configuration?.consentDataConfig?.publisher?.lockedPurposes?.contains(
                        purposeId
                    ) ?: false
                // Purpose ids that do not exist in vendorList.purposesList are skipped, so the
                // list can be shorter than the configured ids.
                purpose?.let {
                    firstList.add(
                        SwitchCategory(
                            id = purpose.id,
                            name = purpose.getTranslated(ConsentState.currentLanguage()).name ?: "",
                            leadingIconDrawable = Purpose.Icons.getIconById(purpose.id),
                            isTurned = ConsentState.purposeConsents.contains(purpose.id),
                            withSwitch = true,
                            type = 96,
                            locked = isLocked
                        )
                    )
                }
            }

            // Each list is pushed to its adapter right after it is built, which also sets the
            // visibility of its section.
            setFirstAdapterData()

            // The same purposes list is searched by legIntPurposes. The switch state comes from
            // purposeLegitimateInterests instead of purposeConsents.
            ConsentState.publisherConfiguration?.legIntPurposes?.forEach { purposeId ->
                val purpose = ConsentState.vendorList?.purposesList?.find { it.id == purposeId }
                val isLocked =
                    ConsentState.configuration?.consentDataConfig?.publisher?.lockedPurposes?.contains(
                        purposeId
                    ) ?: false
                purpose?.let {
                    secondList.add(
                        SwitchCategory(
                            id = purpose.id,
                            name = purpose.getTranslated(ConsentState.currentLanguage()).name ?: "",
                            leadingIconDrawable = Purpose.Icons.getIconById(purposeId),
                            isTurned = ConsentState.purposeLegitimateInterests.contains(purpose.id),
                            withSwitch = true,
                            type = 98,
                            locked = isLocked
                        )
                    )
                }
            }

            setSecondAdapterData()

            // Publisher features are informational rows with no switch, always typed 99.
            ConsentState.publisherConfiguration?.features?.forEach { featureId ->
                ConsentState.vendorList?.featuresList?.find { it.id == featureId }?.let { feature ->
                    thirdList.add(
                        SwitchCategory(
                            id = feature.id,
                            name = feature.getTranslated(ConsentState.currentLanguage()).name ?: "",
                            leadingIconDrawable = Feature.Icons.getIconById(feature.id),
                            isTurned = false,
                            withSwitch = false,
                            type = 99
                        )
                    )
                }
            }
            setThirdAdapterData()
        }
    }

    /**
     * Set data for second list
     * */

    fun prepareSecondList(id: Int) {
        // Builds the legitimate-interest rows for the vendor with this id. An unknown vendor
        // leaves the list empty, which hides the legitimate-interest switch and its section.
        val vendor = ConsentState.vendorList?.vendorsList?.find { it.id == id }
        secondList.clear()
        // A row's isTurned reflects whether the purpose id is in
        // ConsentState.purposeLegitimateInterests.
        vendor?.legIntPurposes?.forEach { purposeId ->
            ConsentState.vendorList?.purposesList?.find { it.id == purposeId }?.let { purpose ->
                secondList.add(
                    SwitchCategory(
                        id = purpose.id,
                        name = purpose.getTranslated(ConsentState.currentLanguage()).name ?: "",
                        leadingIconDrawable = Purpose.Icons.getIconById(purpose.id),
                        isTurned = ConsentState.purposeLegitimateInterests.contains(purpose.id),
                        withSwitch = true,
                        type = 98
                    )
                )
            }
        }
        setSecondAdapterData()
    }

    /**
     * Set data for third list
     * */

    fun prepareThirdList(id: Int) {
        // Features and special features share thirdList. Features come first with no switch;
        // special features follow with a switch whose state comes from specialFeatureOptIns.
        val vendor = ConsentState.vendorList?.vendorsList?.find { it.id == id }
        thirdList.clear()
        vendor?.features?.forEach { featureId ->
            ConsentState.vendorList?.featuresList?.find { it.id == featureId }?.let { feature ->
                thirdList.add(
                    SwitchCategory(
                        id = feature.id,
                        name = feature.getTranslated(ConsentState.currentLanguage()).name ?: "",
                        leadingIconDrawable = Feature.Icons.getIconById(feature.id),
                        isTurned = false,
                        withSwitch = false,
                        type = 99
                    )
                )
            }
        }


        // Special features are looked up in their own specialFeaturesList, so an id that appears
        // only in featuresList is not added here.
        vendor?.specialFeatures?.forEach { specialFeaturesId ->
            ConsentState.vendorList?.specialFeaturesList?.find { it.id == specialFeaturesId }
                ?.let { specialFeature ->
                    thirdList.add(
                        SwitchCategory(
                            id = specialFeature.id,
                            name = specialFeature.getTranslated(ConsentState.currentLanguage()).name ?: "",
                            leadingIconDrawable = SpecialFeature.Icons.getIconById(specialFeature.id),
                            isTurned = ConsentState.specialFeatureOptIns.contains(specialFeature.id),
                            withSwitch = true,
                            type = 100
                        )
                    )
                }
        }

        // Shows or hides the third section depending on whether any rows were added.
        setThirdAdapterData()
    }

    /**
     * Initialise data
     * */

    fun setData(id: Int, position: Int?) {
        // The texts and views below need a context. Without one, the else branch retries the whole
        // call.
        if (context != null) {
            itemId = id
            // A null position is stored as -1.
            itemPosition = position ?: -1

            // -5 identifies the publisher entry
            if (id == -5) {
                // The publisher has no device storage disclosures, so the whole disclosure section
                // is hidden.
                toggleDisclosure(View.GONE)
                ConsentState.langLocalization?.let { sdkTexts ->
                    view?.findViewById<TextView>(R.id.pmTitleTv)?.text =
                        sdkTexts.publisherDetailsTitle.orEmpty()
                    // When publisherDetailsDescription is null, the fallback text is the
                    // html_break_point string followed by legitimateInterestNote, parsed as HTML.
                    view?.findViewById<TextView>(R.id.pmTitleDescTv)?.text =
                        HtmlTextUtils.fromHtml(
                            sdkTexts.publisherDetailsDescription
                                ?: "${getString(R.string.html_break_point)}${sdkTexts.legitimateInterestNote}"
                        )
                    // LinkMovementMethod makes links inside the HTML description tappable.
                    view?.findViewById<TextView>(R.id.pmTitleDescTv)?.movementMethod =
                        LinkMovementMethod.getInstance()
                }
                ConsentState.configuration?.consentDataConfig?.publisher?.let { publisher ->
                    setNameAndPolicy(publisher.name.orEmpty(), true, publisher.policyUrl)
                }
                // Switch states are applied before the lists are built, and setFirstAdapterData
                // and setSecondAdapterData can then hide the switches when their list is empty.
                setSwitchesForPublisher()
                prepareListsForPublisher()
            } else {
                // A missing vendor leaves vendor null. The texts are still set, and the disclosure
                // section is hidden through the else branch below.
                val vendor =
                    ConsentState.vendorList?.vendorsList?.find { it.id == id }
                ConsentState.langLocalization?.let { sdkTexts ->
                    view?.findViewById<TextView>(R.id.pmTitleTv)?.text =
                        sdkTexts.vendorsDetailsTitle.orEmpty()
                    view?.findViewById<TextView>(R.id.pmTitleDescTv)?.text =
                        HtmlTextUtils.fromHtml(
                            sdkTexts.vendorsDetailsDescription
                                ?: "${getString(R.string.html_break_point)}${sdkTexts.legitimateInterestNote}"
                        )
                    view?.findViewById<TextView>(R.id.pmTitleDescTv)?.movementMethod =
                        LinkMovementMethod.getInstance()

                    // The disclosure description is shown only when both cookieMaxAgeSeconds and
                    // usesNonCookieAccess are known. Otherwise the whole section is hidden.
                    if (vendor?.cookieMaxAgeSeconds != null && vendor.usesNonCookieAccess != null) {
                        requireView().findViewById<TextView>(R.id.tvVdDisclosureDesc).visibility =
                            View.VISIBLE
                        // The current language code is used as a BCP 47 tag to build the locale
                        // for duration formatting.
                        val regionCode: String = ConsentState.currentLanguage()
                        val locale = Locale.forLanguageTag(regionCode)
                        // A zero or negative age gives an empty suffix. For a positive value such
                        // as 86400, the suffix is a newline, the cookieMaxAgeSeconds label, a
                        // space, the formatted duration and a full stop.
                        val cookieMaxAgeSeconds = vendor.cookieMaxAgeSeconds ?: 0L
                        val cookieAgeDescription = if (cookieMaxAgeSeconds > 0L) {
                            "\n${sdkTexts.cookieMaxAgeSeconds} ${
                                DurationFormatter.formatDuration(DurationFormatter(locale), cookieMaxAgeSeconds)
                            }."
                        } else {
                            ""
                        }
                        // The text is the note chosen by usesNonCookieAccess, a space, then the
                        // age suffix, so with an empty suffix the text ends in a space.
                        requireView().findViewById<TextView>(R.id.tvVdDisclosureDesc).text =
                            if (vendor.usesNonCookieAccess == true) {
                                "${sdkTexts.usesNonCookieAccessTrue} $cookieAgeDescription"
                            } else {
                                "${sdkTexts.usesNonCookieAccessFalse} $cookieAgeDescription"
                            }

                        // The expandable disclosure title appears only when the vendor has a
                        // non-blank deviceStorageDisclosureUrl.
                        requireView().findViewById<View>(R.id.tvVdDisclosureExpandableTitle)
                            .visibility =
                            if (vendor.deviceStorageDisclosureUrl.isNullOrBlank()) View.GONE else View.VISIBLE
                        // The list and the empty message start hidden. Because disclosureLoaded is
                        // then false, tapping the title toggles the progress bar until results
                        // arrive.
                        requireView().findViewById<RecyclerView>(R.id.rvVdDisclosure).visibility =
                            View.GONE
                        view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.visibility =
                            View.GONE
                        disclosureLoaded = false


                        // The callback may run after the view is gone, so it uses view?.
                        // throughout. Visibility is changed only when the progress bar is showing,
                        // which means the user expanded the section while loading. Otherwise only
                        // the data is stored, and a later tap picks the right view.
                        vendor.getDisclosures(object : LRVendorDisclosuresCallback {
                            override fun invoke(disclosures: List<Disclosure>) {
                                disclosureLoaded = true
                                disclosuresList = disclosures

                                if (disclosures.isNotEmpty()) {
                                    if (view?.findViewById<ProgressBar>(R.id.pbDisclosure) != null && view?.findViewById<ProgressBar>(
                                            R.id.pbDisclosure
                                        )?.visibility == View.VISIBLE
                                    ) {
                                        view?.findViewById<ProgressBar>(R.id.pbDisclosure)?.visibility =
                                            View.GONE
                                        // Toggles against the list's current visibility. Because
                                        // the list was set to GONE before the request, this path
                                        // makes it VISIBLE in place of the spinner.
                                        view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.visibility =
                                            if (view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                                        view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.visibility =
                                            View.GONE
                                    }
                                    // The adapter receives the disclosures whether or not the list
                                    // is currently visible.
                                    disclosureAdapter?.updateList(disclosures)
                                } else {
                                    if (view?.findViewById<ProgressBar>(R.id.pbDisclosure) != null && view?.findViewById<ProgressBar>(
                                            R.id.pbDisclosure
                                        )?.visibility == View.VISIBLE
                                    ) {
                                        view?.findViewById<ProgressBar>(R.id.pbDisclosure)?.visibility =
                                            View.GONE
                                        // With no disclosures, the empty-list message takes the
                                        // spinner's place by the same toggle, and the list stays
                                        // hidden.
                                        view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.visibility =
                                            if (view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                                        view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.visibility =
                                            View.GONE
                                    }
                                }
                            }
                        })
                    } else {
                        // Without cookie data there is nothing to describe, so the section is
                        // hidden the same way as for the publisher.
                        toggleDisclosure(View.GONE)
                    }
                }
                // All vendor-specific content is filled only when the id matches a vendor.
                // Otherwise the lists and the name keep their previous contents.
                vendor?.let {
                    // The asterisk is added to the name only when vendor.isCustom is false.
                    setNameAndPolicy(vendor.name.orEmpty(), vendor.isCustom, vendor.policyUrl)
                    prepareFirstList(id)
                    prepareSecondList(id)
                    prepareThirdList(id)
                    itemType = 101
                    ConsentState.vendorConsents.contains(id)
                    // Runs after the three lists are built, so its visibility values override
                    // those set by setFirstAdapterData and setSecondAdapterData for the two
                    // switches and their labels.
                    setSwitchesForVendor(vendor)
                }
            }
        } else {
            // Handler() binds to the calling thread's looper. The call is repeated every 100 ms
            // with the same arguments until the fragment has a context.
            Handler().postDelayed({ setData(id, position) }, 100)
        }
    }

    /**
     * Updates the vendor's entry in the vendors list screen after its consent changed
     * */

    fun handleUIWhenVendorAccepted(id: Int) {
        (activity as? ParentHomeScreen)?.applyPurposeFilter(id)
        // Walks the screen hierarchy: the current fragment of ParentHomeScreen, page 1 of the
        // ManagePreferencesScreen adapter, the VendorsParentScreen, and then the first entry of
        // its stack 0. If any step is missing or has another type, the list refresh is skipped.
        val managePreferencesScreen =
            (activity as? ParentHomeScreen)?.navController?.currentFrag as? ManagePreferencesScreen
        val vendorsParentScreen =
            managePreferencesScreen?.adapter?.getFragment(1) as? VendorsParentScreen
        val vendorsListScreen =
            vendorsParentScreen?.navController?.getStack(0)?.get(0) as? VendorsListScreen
        vendorsListScreen?.let { screen ->
            val item = screen.vendorsList.find { it.id == id }
            // The publisher row (id -5) takes its state from publisherConsent, and any other row
            // takes its state from membership in vendorConsents.
            if (item != null && item.id == -5) {
                item.isTurned = ConsentState.publisherConsent
            } else {
                item?.isTurned = ConsentState.vendorConsents.contains(id)
            }
            // Only the changed row is redrawn, found by its index in the screen's vendorsList, and
            // then the screen's label text is recomputed.
            val itemIndex = screen.vendorsList.indexOf(item)
            screen.vendorsAdapter?.notifyItemChanged(itemIndex)
            screen.setLabelText()
        }
    }

    /**
     * Marks the legitimate interest purposes of the publisher or vendor as accepted
     * */

    fun handleUIWhenVendorLegIntAccepted(id: Int) {
        // Adds the legitimate-interest purposes of the publisher (id -5) or of the matching vendor
        // to purposeLegitimateInterests. Ids missing from purposesList are skipped, and nothing is
        // ever removed here.
        if (id == -5) {
            ConsentState.publisherConfiguration?.legIntPurposes?.forEach { purposeId ->
                ConsentState.vendorList?.purposesList?.find { it.id == purposeId }?.let { purpose ->
                    ConsentState.purposeLegitimateInterests.add(purpose.id)
                }
            }
        } else {
            ConsentState.vendorList?.vendorsList?.find { it.id == id }?.legIntPurposes?.forEach { purposeId ->
                ConsentState.vendorList?.purposesList?.find { it.id == purposeId }?.let { purpose ->
                    ConsentState.purposeLegitimateInterests.add(purpose.id)
                }
            }
        }
    }

    /**
     * An empty first list hides its section title and also the vendor consent label and switch,
     * since there is nothing to consent to.
     */
    fun setFirstAdapterData() {
        view?.findViewById<View>(R.id.pmVdFirstExpandableTitle)?.visibility =
            if (firstList.isEmpty()) View.GONE else View.VISIBLE
        view?.findViewById<TextView>(R.id.pmVdVendorConsentTv)?.visibility =
            if (firstList.isEmpty()) View.GONE else View.VISIBLE
        view?.findViewById<SwitchCompat>(R.id.pmVdVendorConsentSwitch)?.visibility =
            if (firstList.isEmpty()) View.GONE else View.VISIBLE
        firstAdapter?.updateList(firstList)
    }

    /**
     * An empty second list hides the legitimate-interest switch, its label and its section title;
     * a non-empty one shows all three.
     */
    fun setSecondAdapterData() {
        if (secondList.isEmpty()) {
            view?.findViewById<SwitchCompat>(R.id.pmVdLegitimateInterestSwitch)?.visibility =
                View.GONE
            view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.visibility =
                View.GONE
            view?.findViewById<View>(R.id.pmVdSecondExpandableTitle)?.visibility =
                View.GONE
        } else {
            view?.findViewById<SwitchCompat>(R.id.pmVdLegitimateInterestSwitch)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.visibility =
                View.VISIBLE
            view?.findViewById<View>(R.id.pmVdSecondExpandableTitle)?.visibility =
                View.VISIBLE
        }
        secondAdapter?.updateList(secondList)
    }

    /**
     * The third list has no top switch, so only its section title depends on whether the list is
     * empty.
     */
    fun setThirdAdapterData() {
        view?.findViewById<View>(R.id.pmVdThirdExpandableTitle)?.visibility =
            if (thirdList.isEmpty()) View.GONE else View.VISIBLE
        thirdAdapter?.updateList(list = thirdList)
    }

    /**
     * Applies one visibility to the list, title, description and empty message of the disclosure
     * section. The progress bar is not included.
     */
    fun toggleDisclosure(visibility: Int) {
        view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.visibility = visibility
        view?.findViewById<View>(R.id.tvVdDisclosureExpandableTitle)?.visibility =
            visibility
        view?.findViewById<TextView>(R.id.tvVdDisclosureDesc)?.visibility = visibility
        view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.visibility =
            visibility
    }

    /**
     * Custom entries show the name as it is, and others get the asterisk format. The link opens
     * WebViewScreen with the URL in the privacy_url extra, and a null URL is passed through
     * unchanged.
     */
    fun setNameAndPolicy(name: String, isCustom: Boolean, policyUrl: String?) {
        view?.findViewById<TextView>(R.id.pmVdNameTv)?.text =
            if (isCustom) name else getString(R.string.asterisk, name)
        view?.findViewById<TextView>(R.id.pmVdViewPrivacyPolicyLink)
            ?.setOnClickListener {
                startActivity(
                    Intent(
                        activity,
                        WebViewScreen::class.java
                    ).apply {
                        putExtra("privacy_url", policyUrl)
                    }
                )
            }
    }

    /**
     * Changing isChecked here fires the SwitchCheckListener callbacks whenever the value actually
     * changes, once they are attached.
     */
    fun setSwitchState(vendorConsent: Boolean, legitimateInterest: Boolean) {
        view?.findViewById<SwitchCompat>(R.id.pmVdVendorConsentSwitch)?.isChecked =
            vendorConsent
        view?.findViewById<SwitchCompat>(R.id.pmVdLegitimateInterestSwitch)?.isChecked =
            legitimateInterest
    }

    /**
     * Each switch and its label share one visibility flag.
     */
    fun setSwitchVisibility(vendorConsent: Boolean, legitimateInterest: Boolean) {
        view?.findViewById<SwitchCompat>(R.id.pmVdVendorConsentSwitch)?.visibility =
            if (vendorConsent) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.pmVdVendorConsentTv)?.visibility =
            if (vendorConsent) View.VISIBLE else View.GONE
        view?.findViewById<SwitchCompat>(R.id.pmVdLegitimateInterestSwitch)?.visibility =
            if (legitimateInterest) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.visibility =
            if (legitimateInterest) View.VISIBLE else View.GONE
    }

    /**
     * The publisher's switch visibility comes from showPublisherConsent and
     * showPublisherLegitimateInterest, and the checked states come from publisherConsent and
     * publisherLegitimateInterest.
     */
    fun setSwitchesForPublisher() {
        val vendorConsentVisibility = ConsentState.showPublisherConsent()
        val legitimateInterestVisibility = ConsentState.showPublisherLegitimateInterest()
        val isConsentAllValue = ConsentState.publisherConsent
        val isLegitimateInterestAllValue = ConsentState.publisherLegitimateInterest
        setSwitchVisibility(vendorConsentVisibility, legitimateInterestVisibility)
        setSwitchState(isConsentAllValue, isLegitimateInterestAllValue)
    }

    /**
     * Visibility is derived from the vendor object, but the checked states are read from the
     * consent sets using itemId. itemId must therefore already hold this vendor's id, as setData
     * ensures.
     */
    fun setSwitchesForVendor(vendor: Vendor) {
        val vendorConsentVisibility = ConsentState.showVendorConsent(vendor)
        val legitimateInterestVisibility = ConsentState.showVendorLegitimateInterest(vendor)
        setSwitchState(
            ConsentState.vendorConsents.contains(itemId),
            ConsentState.vendorLegitimateInterests.contains(itemId)
        )
        setSwitchVisibility(vendorConsentVisibility, legitimateInterestVisibility)
    }

    /**
     * Back navigation (index 0) and section expand/collapse handlers (indices 1-4)
     * */

    internal class ExpandClickListener(
        private val index: Int,
        private val fragment: VendorsDetailsScreen,
    ) : View.OnClickListener {

        /**
         * Taps that arrive after the fragment's view is gone are ignored.
         */
        override fun onClick(clickedView: View?) {
            val root = fragment.view ?: return
            when (index) {
                // Index 0 (the name row with the back arrow) closes the screen through the
                // activity's back handling.
                0 -> fragment.activity?.onBackPressed()
                1 -> toggle(
                    when {
                        // The disclosure title toggles the spinner while loading, the empty
                        // message when the loaded list is null or empty, and the list otherwise.
                        // For example, a tap after an empty result shows or hides
                        // tvVdDisclosureEmptyListMessage.
                        !fragment.disclosureLoaded -> root.findViewById<ProgressBar>(R.id.pbDisclosure)
                        fragment.disclosuresList.isNullOrEmpty() -> root.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)
                        else -> root.findViewById<RecyclerView>(R.id.rvVdDisclosure)
                    }
                )
                2 -> toggle(root.findViewById<RecyclerView>(R.id.pmVdFirstRv))
                3 -> toggle(root.findViewById<RecyclerView>(R.id.pmVdSecondRv))
                4 -> toggle(root.findViewById<RecyclerView>(R.id.pmVdThirdRv))
            }
        }

        /**
         * Flips a view between VISIBLE and GONE. A view that is INVISIBLE becomes VISIBLE, and a
         * missing view is ignored.
         */
        private fun toggle(target: View?) {
            if (target != null) {
                target.visibility =
                    if (target.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Vendor Item Switch Handler
     * */

    internal class SwitchCheckListener(
        private val index: Int,
        private val fragment: VendorsDetailsScreen,
    ) :
        CompoundButton.OnCheckedChangeListener {

        /**
         * Index 0 is the legitimate-interest switch: only turning it on adds the purposes, and
         * turning it off does nothing here. Index 1 is the consent switch: both states refresh the
         * vendors list row from ConsentState without changing ConsentState in this class.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (index) {
                0 -> if (isChecked) {
                    fragment.handleUIWhenVendorLegIntAccepted(fragment.itemId)
                }
                1 -> fragment.handleUIWhenVendorAccepted(fragment.itemId)
            }
        }
    }
}
