/*
 * Shows a two-page pager, purposes on page 0 and vendors on page 1, under a tab strip with a
 * sliding indicator. onViewCreated styles and labels the tabs from ConsentState, builds the
 * pager's adapter and page list, and hooks up tab clicks and scrolling. goToPurposeDetails sends a
 * purpose-details request to the parent screen of the current page. If it runs before the view
 * exists, it stores the request in purposeDetails, and onViewCreated replays it at its end.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.selmemex.mobilesdk.model.configuration.NavPairs
import app.consent2.*
import com.boiseriders.R.layout.lr_privacy_manager_fragment_manage_preferences
import com.boiseriders.R.id.pmMpTabLayout
import com.boiseriders.R.id.pmPurposeTab
import com.boiseriders.R.id.pmTabIndicator
import com.boiseriders.R.id.pmVendorTab
import com.boiseriders.R.id.vpManagePreferences
import consent.ui.adapter.ScreenPagerAdapter
import consent.ui.addRippleEffect
import consent.ui.applyCustomFont
import consent.ui.safeSetBackgroundColor
import consent.ui.safeSetTextColor
import unnamed.TabClickListener

class ManagePreferencesScreen : BaseFragment() {

    /**
     * Created in onViewCreated, so it is null before the first view is built.
     */
    var adapter: ScreenPagerAdapter? = null
    /**
     * Holds a request that arrived before the view existed; it is cleared once the request has
     * been handled.
     */
    var purposeDetails: PurposeDetails? = null
    /**
     * The page order matters: goToPurposeDetails and the scroll listener use index 0 for
     * PurposesParentScreen and index 1 for VendorsParentScreen.
     */
    var fragmentList: MutableList<BaseFragment> = ArrayList()

    /**
     * Holds the three arguments of a deferred goToPurposeDetails call.
     */
    data class PurposeDetails(val id: Int, val listOf: Int,val position: Int)

    override fun getLayout(): Int {
        return lr_privacy_manager_fragment_manage_preferences
    }

    /**
     * 1. based on viewpager's current page, get the parent screen instance from the adapter
     * 2. show the purpose's details in that parent screen
     * 3. select the purposes tab
     */
    fun goToPurposeDetails(
        id: Int,
        listOf: Int,
        position: Int
    ) {
        // The view is null before onCreateView and after the view is destroyed. In that case the
        // request is stored, and onViewCreated runs it again after the adapter exists.
        if (view == null) {
            purposeDetails = PurposeDetails(id, listOf, position)
            return
        }
        if (view?.findViewById<ViewPager>(vpManagePreferences)?.currentItem == 0) {
            // getItem returns the fragment at that index. The safe cast means nothing happens if
            // the page is not the expected type.
            val fragment = adapter?.getItem(view?.findViewById<ViewPager>(vpManagePreferences)?.currentItem?:0)
            (fragment as? PurposesParentScreen)?.goToPurposeDetails(id, listOf, position)
        } else if (view?.findViewById<ViewPager>(vpManagePreferences)?.currentItem == 1) {
            // On the vendors page, navController switches to tab 2, the request is recorded in
            // mapOfIds under the incremented currentTab, and the data is passed on if the current
            // fragment is a PurposeDetailsScreen.
            val fragment = adapter?.getItem(view?.findViewById<ViewPager>(vpManagePreferences)?.currentItem?:1)
            (fragment as? VendorsParentScreen)?.apply {
                navController?.switchTab(2)
                mapOfIds[++currentTab] = NavPairs(id, listOf, position)
                (navController?.currentFrag as? PurposeDetailsScreen)?.setData(id, listOf, position)
            }
        }

        // After routing, the indicator moves under the purposes tab whichever page is showing.
        if (view?.findViewById<TextView>(pmPurposeTab) != null)
            selectTab(view?.findViewById<TextView>(pmPurposeTab)!!)
        // Clearing the request here keeps a replayed request from running again.
        purposeDetails = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Colours apply only when ConsentState has a uiConfig; otherwise the layout's own colours
        // stay.
        val uiConfig = ConsentState.uiConfig
        if (uiConfig != null) {
            view.findViewById<View>(pmMpTabLayout)?.safeSetBackgroundColor(uiConfig.backgroundColor)
            view.findViewById<TextView>(pmVendorTab)?.safeSetTextColor(uiConfig.paragraphFontColor)
            view.findViewById<TextView>(pmVendorTab)?.addRippleEffect(uiConfig.accentFontColor)
            view.findViewById<TextView>(pmPurposeTab)?.safeSetTextColor(uiConfig.paragraphFontColor)
            view.findViewById<TextView>(pmPurposeTab)?.addRippleEffect(uiConfig.accentFontColor)
            view.findViewById<View>(pmTabIndicator)?.safeSetBackgroundColor(uiConfig.accentFontColor)
        }
        val langLocalization = ConsentState.langLocalization
        if (langLocalization != null) {
            view.findViewById<TextView>(pmPurposeTab)?.text = langLocalization.purposes
            view.findViewById<TextView>(pmVendorTab)?.text = langLocalization.vendors
        }

        // Apply the custom bold font to both tabs
        ConsentState.configuration?.uiConfig?.globalUiConfig?.let { globalUiConfig ->
            view.findViewById<TextView>(pmPurposeTab)?.applyCustomFont(globalUiConfig.androidCustomFont?.androidBoldFontName ?:"")
            view.findViewById<TextView>(pmVendorTab)?.applyCustomFont(globalUiConfig.androidCustomFont?.androidBoldFontName ?:"")
        }


        // The indicator follows scrolling instead of page selection, so onPageSelected and
        // onPageScrollStateChanged are left empty.
        view.findViewById<ViewPager>(vpManagePreferences)
            ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // position is the index of the leftmost visible page. In a swipe from purposes
                    // to vendors it stays 0 while the offset grows toward 1. It becomes 1 only
                    // when the vendors page settles, and only then does the indicator jump to the
                    // vendors tab.
                    when (position) {
                        0 -> {
                            if (getView()?.findViewById<TextView>(pmPurposeTab) != null)
                                selectTab(getView()?.findViewById<TextView>(pmPurposeTab)!!)
                        }
                        1 -> {
                            if (getView()?.findViewById<TextView>(pmVendorTab) != null)
                                selectTab(getView()?.findViewById<TextView>(pmVendorTab)!!)
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                }

            })

        // childFragmentManager is used because the pages are fragments nested inside this one.
        adapter = ScreenPagerAdapter(childFragmentManager)
        view.findViewById<ViewPager>(vpManagePreferences)?.adapter = adapter

        // The field outlives the view, so onViewCreated runs again when the view is rebuilt.
        // Without the clear, a second run would leave four entries instead of two.
        fragmentList.clear()
        fragmentList.add(PurposesParentScreen())
        fragmentList.add(VendorsParentScreen())

        adapter?.fragments = fragmentList

        view.findViewById<TextView>(pmPurposeTab)?.setOnClickListener(TabClickListener(0, this))
        view.findViewById<TextView>(pmVendorTab)?.setOnClickListener(TabClickListener(1, this))

        // The deferred request is replayed here, after the pager has its adapter and pages.
        purposeDetails?.let {
            goToPurposeDetails(it.id, it.listOf ,it.position)
        }

    }

    /**
     * Animates the indicator's x to the tab's x over 100 ms. This lines them up only when both are
     * laid out in the same parent coordinates.
     */
    fun selectTab(tab: View) {
        val translateAnimator: Animator =
            ObjectAnimator.ofFloat(view?.findViewById<View>(pmTabIndicator), "x", tab.x)
        translateAnimator.duration = 100
        translateAnimator.start()
    }

}
