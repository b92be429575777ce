/*
 * Hosts three vendor-related pages as FragNav tabs inside pmFrameContainer. onViewCreated builds
 * the controller with this fragment as its source of root fragments and initializes it on tab 0,
 * the vendors list, restoring from savedInstanceState when present. Tab switches requested by the
 * history strategy are sent back to this same controller.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.selmemex.mobilesdk.model.configuration.NavPairs
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy

import com.boiseriders.R

class VendorsParentScreen() : BaseFragment(), FragNavController.RootFragmentListener {
    var currentTab = 0
    var navController: FragNavController? = null
    var mapOfIds = mutableMapOf<Int, NavPairs>()

    override fun getLayout(): Int = R.layout.lr_privacy_manager_fragment_with_frame

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController =
            FragNavController(childFragmentManager, R.id.pmFrameContainer).apply {
                rootFragmentListener = this@VendorsParentScreen
                defaultTransactionOptions = FragNavTransactionOptions.Builder().build()
                // Fragments pushed within a tab are detached, while the fragments of other tabs
                // are hidden when switching.
                fragmentHideStrategy = FragNavController.DETACH_ON_NAVIGATE_HIDE_ON_SWITCH
                navigationStrategy = UniqueTabHistoryStrategy(object : FragNavSwitchController {
                    override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                        // Uses the navController field rather than the apply receiver; the field
                        // is already assigned by the time a switch runs after initialize.
                        navController?.switchTab(index)
                    }
                })
            }
        navController?.initialize(0, savedInstanceState)

    }

    /**
     * Must match the size of the list in getRootFragment, because the controller asks for each
     * index below this count.
     */
    override val numberOfRootFragments: Int
        get() = 3

    override fun getRootFragment(index: Int): Fragment {
        // Builds a fresh instance on each call: index 0 is the list, 1 the vendor details and 2
        // the purpose details.
        val fragments = listOf(
            VendorsListScreen(),
            VendorsDetailsScreen(),
            PurposeDetailsScreen()
        )
        return fragments[index]
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
