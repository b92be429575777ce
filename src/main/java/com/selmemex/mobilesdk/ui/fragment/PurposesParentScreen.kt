/*
 * Hosts a three-tab FragNavController in its frame: tab 0 is the purposes list, tab 1 is purpose
 * details and tab 2 is vendor details. goToPurposeDetails switches to tab 1 and records the
 * request in mapOfIds. It hands the data to the details screen when that screen is the current
 * fragment. A call made before onViewCreated has built the controller is stored in purposeDetails
 * and replayed right after initialization.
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
import com.boiseriders.R.layout as LayoutRes
import com.boiseriders.R.id as ViewIds

class PurposesParentScreen : BaseFragment(), FragNavController.RootFragmentListener {

    /**
     * Holds one navigation request that arrived while navController was still null. A later early
     * call overwrites an earlier one.
     */
    data class PurposeDetails(
        val id: Int,
        val listOf: Int,
        val position: Int
    )

    var navController: FragNavController? = null
    /**
     * Keyed by the currentTab counter, which only increases, so each successful goToPurposeDetails
     * call adds a new entry rather than replacing one.
     */
    var mapOfIds: MutableMap<Int, NavPairs> = mutableMapOf()
    var currentTab: Int = 0
    private var purposeDetails: PurposeDetails? = null

    override fun getLayout(): Int = LayoutRes.lr_privacy_manager_fragment_with_frame

    fun goToPurposeDetails(id: Int, listOf: Int, position: Int) {
        if (navController != null) {
            navController?.switchTab(1)
            currentTab++
            mapOfIds[currentTab] = NavPairs(id, listOf, position)

            (navController?.currentFrag as? PurposeDetailsScreen)?.setData(
                id,
                listOf,
                position
            )

            // Clearing the pending request keeps the replay in onViewCreated from running it
            // twice.
            purposeDetails = null

        } else {
            purposeDetails = PurposeDetails(id, listOf, position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController =
            FragNavController(childFragmentManager, ViewIds.pmFrameContainer).apply {
                rootFragmentListener = this@PurposesParentScreen
                defaultTransactionOptions = FragNavTransactionOptions.newBuilder().build()
                fragmentHideStrategy = 2
                // The strategy's switch callback routes back into navController.switchTab, which
                // is why the controller must be assigned before any switch happens.
                navigationStrategy = UniqueTabHistoryStrategy(object : FragNavSwitchController {
                    override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                        navController?.switchTab(index)
                    }
                })
            }

        //initialize the root fragment
        navController?.initialize(0, savedInstanceState)
        // Replays a request that was stored before the controller existed. By this point
        // navController is non-null, so it takes the switching branch.
        purposeDetails?.let {
            goToPurposeDetails(
                it.id,
                it.listOf,
                it.position
            )
        }
    }

    /**
     * A fresh list is built on each call, and an index above 2 throws IndexOutOfBoundsException.
     */
    override fun getRootFragment(index: Int): Fragment {
        return arrayListOf(
            PurposesListScreen(),
            PurposeDetailsScreen(),
            VendorsDetailsScreen()
        )[index]
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This value must match the three fragments listed in getRootFragment.
     */
    override val numberOfRootFragments: Int get() = 3

}
