package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.repository.TopicRepository
import com.selmemex.mobilesdk.util.IconMapper
import sdk.consent.core.ConsentState
import sdk.consent.core.DrawableIds
import sdk.consent.core.LayoutRes
import sdk.consent.core.ViewIds
import sdk.consent.core.ui.adapter.PurposesAdapter
import sdk.consent.core.util.toHtmlSpanned
import shared.android.ui.view.style.ext.applyCustomFont
import shared.android.ui.view.style.ext.safeSetBackgroundColor
import shared.android.ui.view.style.ext.safeSetTextColor

class PrivacyInformationScreen() : BaseFragment(), PurposesAdapter.Listener {

    private var adapter: PurposesAdapter? = null

    override fun getLayout(): Int = LayoutRes.lr_privacy_manager_fragment_privacy_information

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter reports indices as section, group, item, but the callback takes them in reverse
     * order.
     */
    override fun onItemClicked(sectionIndex: Int, groupIndex: Int, itemIndex: Int) {
        getPurposeVendorCallback().select(itemIndex, groupIndex, sectionIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //custom styling
        ConsentState.uiConfig?.let {
            requireView().findViewById<ConstraintLayout>(ViewIds.pmPInfoParentLayout)
                ?.safeSetBackgroundColor(it.getBackgroundColor())
            requireView().findViewById<TextView>(ViewIds.pmTitleTv)
                ?.safeSetTextColor(it.getTabTitleFontColor())
            requireView().findViewById<TextView>(ViewIds.pmTitleDescTv)
                ?.safeSetTextColor(it.getParagraphFontColor())
        }

        // The description is rendered from HTML and given a link movement method so links inside
        // it respond to taps.
        ConsentState.localization?.let { localization ->
            requireView().findViewById<TextView>(ViewIds.pmTitleTv)
                ?.setText(localization.privacyInformationSubtitle)
            requireView().findViewById<TextView>(ViewIds.pmTitleDescTv)
                ?.setText(localization.privacyInformationDescription.toHtmlSpanned())
            requireView().findViewById<TextView>(ViewIds.pmTitleDescTv)
                ?.setMovementMethod(LinkMovementMethod.getInstance())
        }

        //custom font
        ConsentState.configuration?.uiConfig?.globalUiConfig?.let {
            requireView().findViewById<TextView>(ViewIds.pmTitleTv)
                ?.applyCustomFont(it.androidCustomFont?.androidBoldFontName ?: "")
            requireView().findViewById<TextView>(ViewIds.pmTitleDescTv)
                ?.applyCustomFont(it.androidCustomFont?.androidRegularFontName ?: "")
        }

        val selectedLang = ConsentState.configuration?.getDefaultLocale().toString()

        val listCategory = arrayListOf<Category>()
        // No rows are built when the topic lookup returns null or the fragment is detached from
        // its context; the list then keeps no adapter.
        TopicRepository.getTopics(ConsentState.languageCode(), ConsentState.configuration)
            ?.let { topics ->
                context?.let { ctx ->
                    for (t in topics) {
                        val descriptionsL = arrayListOf<Description>().apply {
                            add(
                                Description(
                                    t.getText(),
                                    t.getTip()
                                )
                            )
                        }

                        // Topics that do not display purposes get an empty notice list, so only a
                        // topic whose flag is exactly true lists the consent notices; a null flag
                        // counts as false.
                        val consentNotices = if (t.getDisplayPurposes() == true) {
                            ConsentState.consentNotices()
                        } else {
                            arrayListOf()
                        }

                        // An icon key with no entry in the map, or a null key, falls back to the
                        // default drawable instead of leaving the row without an icon.
                        val icon = IconMapper.iconMap[t.getIcon()] ?: DrawableIds.ic_11

                        listCategory.add(
                            Category(
                                name = t.getTitle() ?: "",
                                icon = icon,
                                descriptionList = descriptionsL,
                                consentNotices = consentNotices,
                                expanded = t.getExpanded() == true
                            )
                        )
                    }

                    // The audit row carries one description with an empty tip.
                    val descriptionL = arrayListOf<Description>().apply {
                        add(Description(ConsentState.localization?.auditIdExplanation, ""))
                    }

                    // The audit entry is appended last and only when a localized title exists; its
                    // explanation may still be null.
                    ConsentState.localization?.auditIdTitle?.let {
                        listCategory.add(
                            Category(
                                name = it,
                                icon = DrawableIds.lr_privacy_manager_ic_privacy_policy,
                                descriptionList = descriptionL,
                                collapsed = true
                            )
                        )
                    }

                    // The same paragraph color is passed for both color arguments; fonts fall back
                    // to an empty name when no custom font is configured.
                    adapter =
                        PurposesAdapter(
                            ctx,
                            listCategory,
                            ConsentState.uiConfig?.getParagraphFontColor(),
                            ConsentState.uiConfig?.getParagraphFontColor(),
                            this,
                            ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: "",
                            ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName ?: ""
                        )
                    requireView().findViewById<RecyclerView>(ViewIds.rvManagePrivacy)?.adapter =
                        adapter
                    // Refresh runs after the adapter is attached so the first pass fills the
                    // attached list.
                    adapter?.refresh()
                }
            }
    }
}
