/*
 * Builds the main privacy notice screen. It colours and fonts the header views from ConsentState
 * settings, then writes the intro text from localization strings plus optional resurfacing and
 * disclosure paragraphs. Next it assembles a flat list of Category rows and hands it to a
 * PurposeVendorAdapter on the RecyclerView. The rows are either every stack followed by purposes
 * and special features outside any stack, or the order given by the configuration; topics flagged
 * showOnNotice are appended in both cases. addStackDetailsToList nests a stack's allowed purposes
 * and special features under one stack row, and adapter clicks are forwarded to
 * purposeVendorCallback.openPurposeDetails.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.model.Stack
import consent.ui.TopicRepository
import consent.ui.IconMapper

import app.consent2.*
import com.boiseriders.R
import consent.ui.HtmlTextUtils
import consent.ui.adapter.PurposeVendorAdapter
import consent.ui.applyCustomFont
import consent.ui.safeSetBackgroundColor
import consent.ui.safeSetTextColor

/**
 * NoticeScreen is responsible for drawing the main privacy page
 * this fragment contains all details related to purpose and vendor
 * this fragment is also responsible for delegating view rendering task to PurposeVendorAdapter
 */
class NoticeScreen: BaseFragment(), PurposeVendorAdapter.Callback {
    /**
     * Assigned only in onViewCreated and only while a context is available, so it stays null if
     * the fragment is not attached at that point.
     */
    var adapter: PurposeVendorAdapter? = null
    override fun getLayout(): Int {
       return R.layout.lr_privacy_manager_fragment_home
    }

    /**
     * Only delegates to the superclass, so the adapter field keeps its reference after the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter reports positions as topic, category, notice, and they are passed to
     * openPurposeDetails in the reverse order: notice, category, topic.
     */
    override fun onItemClicked(topicPosition: Int, categoryPosition: Int, consentNoticePosition: Int) {
        purposeVendorCallback.openPurposeDetails(consentNoticePosition, categoryPosition, topicPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val privacyManagerParentLayout = requireView().findViewById<ConstraintLayout>(R.id.privacyManagerParentLayout)
        // Colours come from ConsentState.uiConfig and may be null when no UI config is loaded.
        privacyManagerParentLayout?.safeSetBackgroundColor(ConsentState.uiConfig?.backgroundColor)

        val pmTitleTv = requireView().findViewById<TextView>(R.id.pmTitleTv)
        pmTitleTv?.safeSetTextColor(ConsentState.uiConfig?.tabTitleFontColor)

        val pmTitleDescTv = requireView().findViewById<TextView>(R.id.pmTitleDescTv)
        pmTitleDescTv?.safeSetTextColor(ConsentState.uiConfig?.paragraphFontColor)

        // The title view is looked up again by id, and a missing localization yields an empty
        // title rather than null.
        requireView().findViewById<TextView>(R.id.pmTitleTv)?.text = ConsentState.langLocalization?.introTitle ?: ""

        // The description is built as one HTML string and parsed once, so the appended fragments
        // and the break-point markup render together.
        pmTitleDescTv?.text = HtmlTextUtils.parse(buildString {
            append(ConsentState.langLocalization?.introDescription ?: "")
            // Only the exact values custom, toggle and noToggle append text, each after a leading
            // space; any other or missing value adds nothing.
            when (ConsentState.configuration?.noticeConfig?.resurfacingElaboration ?: "") {
                "custom" -> append(" ${ConsentState.langLocalization?.customResurfacingElaboration}")
                "toggle" -> append(" ${ConsentState.langLocalization?.resurfacingElaborationMenu}")
                "noToggle" -> append(" ${ConsentState.langLocalization?.resurfacingElaborationNoToggle}")
            }
            // Disclosure text is appended only when it is non-blank and disclosure is not hidden,
            // where a null hide counts as not hidden.
            val disclosureIntro = ConsentState.langLocalization?.disclosureIntro ?: ""
            if (!disclosureIntro.isBlank()) {
                if (ConsentState.configuration?.disclosure?.hide != true) {
                    // The vendor list must hold more than purpose 1 alone. For example, purposes
                    // [1] with no special features appends nothing, while purposes [1,2], purposes
                    // [3] or any special feature appends the disclosure.
                    if ((ConsentState.vendorList?.specialFeaturesList?.size ?: 0) > 0 || (ConsentState.vendorList?.purposesList?.size ?: 0) > 1 || ((ConsentState.vendorList?.purposesList?.size ?: 0) == 1 && ConsentState.vendorList?.purposesList?.firstOrNull()?.id != 1)) {
                        // The html_break_point string separates the disclosure paragraph from the
                        // intro.
                        append(getString(R.string.html_break_point))
                        append(disclosureIntro)
                    }
                }
            }
        })

        // Lets users click links that come from the parsed HTML.
        pmTitleDescTv?.movementMethod = LinkMovementMethod.getInstance()

        val recyclerViewData = mutableListOf<Category>()

        val language = ConsentState.configuration?.defaultLocale.toString()

        // Custom fonts are applied only when globalUiConfig exists, and a missing font name is
        // passed as an empty string.
        ConsentState.configuration?.uiConfig?.globalUiConfig?.let {

            val pmTitleTv = requireView().findViewById<TextView>(R.id.pmTitleTv)

            pmTitleTv?.applyCustomFont(it.androidCustomFont?.androidBoldFontName?: "")

            val pmTitleDescTv = requireView().findViewById<TextView>(R.id.pmTitleDescTv)

            pmTitleDescTv?.applyCustomFont(it.androidCustomFont?.androidRegularFontName?: "")
        }

        // The row list, adapter and RecyclerView binding are all skipped when the fragment has no
        // context.
        context?.let {
            // Disclosure rows here require hide to be explicitly false, so a null hide builds no
            // rows, even though the intro above may still show the disclosure text.
            if (ConsentState.configuration?.disclosure?.hide == false) {
                val stacksAndPurposesOrder = ConsentState.configuration?.disclosure?.stacksAndPurposesOrder
                // With no configured order, every stack comes first, then purposes not in any
                // stack, then special features not in any stack.
                if (stacksAndPurposesOrder.isNullOrEmpty()) {
                    ConsentState.vendorList?.stacksList?.forEach {
                        addStackDetailsToList(it, recyclerViewData)
                    }

                    // purposes and special features that are not part of any stack
                    val lang = ConsentState.language()
                    val purposesCategories = mutableListOf<Category>()
                    // Gathers purpose ids from all stacks; repeated ids do no harm because they
                    // are only used in a contains check.
                    val stackPurposeIds = mutableListOf<Int>()
                    ConsentState.vendorList?.stacksList?.forEach { stack ->
                        stackPurposeIds.addAll(stack.purposes ?: mutableListOf())
                    }
                    // A purpose outside every stack is listed only when ConsentState both allows
                    // it and can show it.
                    ConsentState.vendorList?.purposesList?.filter { purpose ->
                        !stackPurposeIds.contains(purpose.id)
                    }?.forEach { purpose ->
                        if (ConsentState.isPurposeAllowed(purpose.id) && ConsentState.canShowPurpose(purpose)) {
                            ConsentState.addPurposeDetails(purpose, purposesCategories, lang)
                        }
                    }

                    val specialFeaturesCategories = mutableListOf<Category>()
                    val stackSpecialFeatureIds = mutableListOf<Int>()
                    ConsentState.vendorList?.stacksList?.forEach { stack ->
                        stackSpecialFeatureIds.addAll(stack.specialFeatures ?: mutableListOf())
                    }
                    // Special features outside every stack need only isSpecialFeatureAllowed;
                    // there is no separate show check.
                    ConsentState.vendorList?.specialFeaturesList?.filter { specialFeature ->
                        !stackSpecialFeatureIds.contains(specialFeature.id)
                    }?.forEach { specialFeature ->
                        if (ConsentState.isSpecialFeatureAllowed(specialFeature.id)) {
                            ConsentState.addSpecialFeatureDetails(specialFeature, specialFeaturesCategories, lang)
                        }
                    }

                    // Unstacked purposes always come before unstacked special features, after all
                    // stack rows.
                    recyclerViewData.addAll((purposesCategories + specialFeaturesCategories).toMutableList())
                } else {

                    //order purposes and special features
                    val lang = ConsentState.language()
                    // Each configured entry is resolved by type and id against the vendor list;
                    // unknown types add nothing, and so do purpose or special feature ids that are
                    // not found.
                    stacksAndPurposesOrder.forEach {
                        when (it.type) {
                            "stack" -> {
                                // A stack id with no match passes null, and addStackDetailsToList
                                // then adds no row.
                                addStackDetailsToList(
                                    ConsentState.vendorList?.stacksList?.firstOrNull { selected ->
                                        it.id == selected.id
                                    },
                                    recyclerViewData
                                )
                            }
                            "purpose" -> {
                                val item = ConsentState.vendorList?.purposesList?.firstOrNull { selected ->
                                    it.id == selected.id
                                }
                                item?.let { itemPurpose ->
                                    ConsentState.addPurposeDetails(itemPurpose, recyclerViewData, lang)
                                }
                            }
                            "specialFeature" -> {
                                val item = ConsentState.vendorList?.specialFeaturesList?.firstOrNull { selected ->
                                    it.id == selected.id
                                }
                                item?.let { itemSpecialFeature ->
                                    ConsentState.addSpecialFeatureDetails(itemSpecialFeature, recyclerViewData, lang)
                                }
                            }

                        }

                    }
                }
            }


            // Topics are appended after all disclosure rows, whichever ordering branch ran.
            val topicList = TopicRepository.provider.getTopics(ConsentState.language(), ConsentState.configuration)
            topicList?.forEach { item ->
                if (item.showOnNotice == true) {
                    recyclerViewData.add(
                        Category(
                            item.title ?: "",
                            IconMapper.iconMap[item.icon] ?: R.drawable.ic_11,
                            mutableListOf(
                                Description(
                                    item.text,
                                    item.tip
                                )
                            ),
                            if (item.displayPurposes == true) {
                                // With displayPurposes true, the consent notice list becomes the
                                // topic's nested items; otherwise the topic has none.
                                ConsentState.getConsentNoticeList()
                            } else {
                                mutableListOf()
                            },
                            expanded = item.expanded == true
                        )
                    )
                }
            }


            // The paragraph font colour is passed for both label colour parameters of the adapter.
            val adapterLabelTextColor = ConsentState.uiConfig?.paragraphFontColor
            val constRegular = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName?: ""
            val constBold = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName?: ""

            adapter = PurposeVendorAdapter(
                it,
                recyclerViewData,
                adapterLabelTextColor,
                adapterLabelTextColor,
                this,
                constRegular,
                constBold
                )

            val pmHomeRv = requireView().findViewById<RecyclerView>(R.id.pmHomeRv)
            pmHomeRv?.adapter = adapter

            // Refresh runs after the adapter is attached, so the RecyclerView draws the list built
            // above.
            adapter?.refresh()
        }
    }

    /**
     * Builds sub-rows for one stack and appends a stack row only when at least one sub-row
     * results. For example, a stack whose purposes are all disallowed adds nothing.
     */
    fun addStackDetailsToList(
        it: Stack?,
        recyclerViewData: MutableList<Category>
    ) {
        // A null stack skips all lookups and yields an empty list.
        val purposesSubCategories = if (it != null) {
            val lang = ConsentState.language()
            val purposeSubCategories = mutableListOf<Category>()
            // Sub-rows follow the vendor list order, not the stack's own id order: stack purposes
            // [3,1] with vendor purposes [1,2,3] give rows for 1 then 3.
            ConsentState.vendorList?.purposesList?.let { purposes ->
                val purposesList = purposes.filter { selected ->
                    it.purposes?.contains(selected.id) ?: false
                }

                purposesList.forEach { purpose ->
                    if (ConsentState.isPurposeAllowed(purpose.id) && ConsentState.canShowPurpose(purpose)) {
                        // Purpose sub-rows use icon 0, an empty tip and forceExpanded true, and
                        // they pass the same allowed and showable checks as unstacked purposes.
                        purposeSubCategories.add(
                            Category(
                                purpose.getTranslated(lang).name ?: "",
                                0,
                                mutableListOf(
                                    Description(
                                        purpose.getTranslated(ConsentState.language()).description,
                                        ""
                                    )
                                ),
                                isSelected = false,
                                expanded = false,
                                forceExpanded = true
                            )
                        )
                    }

                }
            }

            val specialFeaturesSubCategories = mutableListOf<Category>()
            ConsentState.vendorList?.specialFeaturesList?.let { specialFeatures ->

                val specialFeaturesList = specialFeatures.filter { selected ->
                    it.specialFeatures?.contains(selected.id) ?: false
                }

                // Special features belonging to the stack are added after its purposes and need
                // only isSpecialFeatureAllowed.
                specialFeaturesList.forEach { specialFeature ->
                    if (ConsentState.isSpecialFeatureAllowed(specialFeature.id)) {
                        specialFeaturesSubCategories.add(
                            Category(
                                specialFeature.getTranslated(lang).name ?: "",
                                0,
                                mutableListOf(
                                    Description(
                                        specialFeature.getTranslated(ConsentState.language()).description,
                                        ""
                                    )
                                ),
                                isSelected = false,
                                expanded = false,
                                forceExpanded = true
                            )
                        )
                    }
                }
            }

            (purposeSubCategories + specialFeaturesSubCategories).toMutableList()

        } else {
            mutableListOf<Category>()
        }

        // The stack row carries the combined purpose and special feature sub-rows as
        // purposeVendorItem.
        if (purposesSubCategories.isNotEmpty()) {
            recyclerViewData.add(
                Category(
                    if (it != null){
                        // A missing translation or name falls back to an empty title through the
                        // trailing elvis operator.
                        it.getTranslated(ConsentState.language())?.name
                    } else {
                        ""
                    }?: "",
                    0,
                    mutableListOf(
                        Description(
                            if (it != null){
                                // The stack description may be null; Description receives it
                                // unchanged with an empty tip.
                                it.getTranslated(ConsentState.language())?.description
                            } else {
                                null
                            },
                            ""
                        )
                    ),
                    isSelected = false,
                    expanded = false,
                    forceExpanded = true,
                    purposeVendorItem = purposesSubCategories
                )
            )
        }
    }
}
