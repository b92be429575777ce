/*
 * Builds the privacy-information screen. It styles and localizes a title and a description from
 * ConsentState, then turns each topic from TopicRepository into a Category. When an audit-ID title
 * exists it adds one more Category, and it shows the whole list through a CategoryAdapter on a
 * RecyclerView. Item taps go through onItemClicked to purposeVendorCallback. Everything runs in
 * onViewCreated, and the list is built only when topics are non-null and the fragment has a
 * context.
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
import consent.ui.TopicRepository
import consent.ui.IconMapper
import app.consent2.*
import com.boiseriders.R.drawable as DrawableIds
import com.boiseriders.R.layout as LayoutRes
import com.boiseriders.R.id as ViewIds
import app.ui.audit.CategoryAdapter
import consent.ui.toHtmlSpanned
import consent.ui.applyCustomFont
import consent.ui.safeSetBackgroundColor
import consent.ui.safeSetTextColor

class PrivacyInformationScreen() : BaseFragment(), CategoryAdapter.ItemClickListener {

    /**
     * Stays null until the topic list is built, so it remains null when getTopics returns null or
     * the context is missing.
     */
    private var adapter: CategoryAdapter? = null

    override fun getLayout(): Int = LayoutRes.lr_privacy_manager_fragment_privacy_information

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter reports section, group, item, but openPurposeDetails receives them in the
     * reverse order: item, group, section.
     */
    override fun onItemClicked(sectionIndex: Int, groupIndex: Int, itemIndex: Int) {
        purposeVendorCallback.openPurposeDetails(itemIndex, groupIndex, sectionIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //custom styling
        ConsentState.uiConfig?.let {
            // Every styling call is null-safe, and the whole block is skipped when uiConfig is
            // null, which leaves the layout's own colours in place.
            requireView().findViewById<ConstraintLayout>(ViewIds.pmPInfoParentLayout)
                ?.safeSetBackgroundColor(it.backgroundColor)
            requireView().findViewById<TextView>(ViewIds.pmTitleTv)
                ?.safeSetTextColor(it.tabTitleFontColor)
            requireView().findViewById<TextView>(ViewIds.pmTitleDescTv)
                ?.safeSetTextColor(it.paragraphFontColor)
        }

        ConsentState.localization?.let { localization ->
            requireView().findViewById<TextView>(ViewIds.pmTitleTv)
                ?.setText(localization.privacyInformationSubtitle)
            // The localized description is turned into a Spanned, so its markup renders instead of
            // showing as raw text.
            requireView().findViewById<TextView>(ViewIds.pmTitleDescTv)
                ?.setText(localization.privacyInformationDescription.toHtmlSpanned())
            // Without LinkMovementMethod, links in the spanned description would render but would
            // not respond to taps.
            requireView().findViewById<TextView>(ViewIds.pmTitleDescTv)
                ?.setMovementMethod(LinkMovementMethod.getInstance())
        }

        //custom font
        ConsentState.configuration?.uiConfig?.globalUiConfig?.let {
            // The title takes the bold custom font and the description the regular one. A missing
            // font name is passed as an empty string rather than skipping the call.
            requireView().findViewById<TextView>(ViewIds.pmTitleTv)
                ?.applyCustomFont(it.androidCustomFont?.androidBoldFontName ?: "")
            requireView().findViewById<TextView>(ViewIds.pmTitleDescTv)
                ?.applyCustomFont(it.androidCustomFont?.androidRegularFontName ?: "")
        }

        val selectedLang = ConsentState.configuration?.defaultLocale.toString()

        val listCategory = arrayListOf<Category>()
        // Topics are requested for the current language code. A null result skips the whole list,
        // so the RecyclerView gets no adapter.
        TopicRepository.getTopics(ConsentState.languageCode(), ConsentState.configuration)
            ?.let { topics ->
                context?.let { ctx ->
                    for (t in topics) {
                        // Each topic produces exactly one Description, which pairs its text with
                        // its tip.
                        val topicDescriptions = arrayListOf<Description>().apply {
                            add(
                                Description(
                                    t.text,
                                    t.tip
                                )
                            )
                        }

                        // Only an explicit true shows the consent notices. A null or false
                        // displayPurposes gives the category an empty list.
                        val consentNotices = if (t.displayPurposes == true) {
                            ConsentState.consentNotices()
                        } else {
                            arrayListOf()
                        }

                        // An icon key that is null or absent from iconMap falls back to ic_11.
                        val icon = IconMapper.iconMap[t.icon] ?: DrawableIds.ic_11

                        listCategory.add(
                            Category(
                                name = t.title ?: "",
                                icon = icon,
                                descriptionList = topicDescriptions,
                                consentNotices = consentNotices,
                                expanded = t.expanded == true
                            )
                        )
                    }

                    // The audit entry's single description carries the explanation with an empty
                    // tip.
                    val auditDescriptions = arrayListOf<Description>().apply {
                        add(Description(ConsentState.localization?.auditIdExplanation, ""))
                    }

                    // The audit row is appended after all topic rows and starts collapsed. It is
                    // omitted entirely when auditIdTitle is null.
                    ConsentState.localization?.auditIdTitle?.let {
                        listCategory.add(
                            Category(
                                name = it,
                                icon = DrawableIds.lr_privacy_manager_ic_privacy_policy,
                                descriptionList = auditDescriptions,
                                collapsed = true
                            )
                        )
                    }

                    // The paragraph font colour is passed for both colour parameters. Missing
                    // custom font names become empty strings.
                    adapter =
                        CategoryAdapter(
                            ctx,
                            listCategory,
                            ConsentState.uiConfig?.paragraphFontColor,
                            ConsentState.uiConfig?.paragraphFontColor,
                            this,
                            ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: "",
                            ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName ?: ""
                        )
                    // If the RecyclerView is not found, the adapter is still built but never
                    // attached.
                    requireView().findViewById<RecyclerView>(ViewIds.rvManagePrivacy)?.adapter =
                        adapter
                    adapter?.notifyDataSetChanged()
                }
            }
    }
}
