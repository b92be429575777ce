/*
 * Forwards tab switch requests from the fragment navigation library to the screen's current
 * navController, passing only the tab index.
 */
package app.consent.home

import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

/**
 * navController is read at each call, so a controller assigned later is picked up.
 */
class TabSwitchAdapter(val screen: ParentHomeScreen) : FragNavSwitchController {

    /**
     * Does nothing while screen.navController is null; transactionOptions is ignored.
     */
    override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
        screen.navController?.switchTab(index)
    }
}
