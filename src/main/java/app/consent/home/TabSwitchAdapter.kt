package app.consent.home

import app.navigation.OnTabSwitchListener
import app.navigation.TabSwitchOptions
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

class TabSwitchAdapter(val screen: ParentHomeScreen) : OnTabSwitchListener {

    /**
     * Does nothing while screen.a is null; transactionOptions is ignored.
     */
    override fun switchTab(index: Int, transactionOptions: TabSwitchOptions?) {
        screen.a?.switchTab(index)
    }
}
