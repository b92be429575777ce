package com.selmemex.mobilesdk.ui.activity

import androidx.viewpager.widget.ViewPager
import com.boiseriders.R.id as ViewIds
import com.selmemex.mobilesdk.ui.fragment.ManagePreferencesScreen
import kotlinx.coroutines.delay

internal class ManagePreferencesPager(
    private val parentScreen: ParentHomeScreen
) {
    /**
     * If manage preferences is shown, go to the vendor tab.
     */
    suspend fun goToVendor() {
        // Short wait before switching the pager to the vendor page
        delay(10)
        (parentScreen.navController?.currentFrag as? ManagePreferencesScreen)
            ?.view
            ?.findViewById<ViewPager>(ViewIds.vpManagePreferences)
            ?.apply {
                // Index 1 is the vendor tab. Nothing happens unless the current fragment is the
                // manage preferences screen and has this pager.
                setCurrentItem(1, true)
            }
    }
}
