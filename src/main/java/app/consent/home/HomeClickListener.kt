/*
 * Click handler that opens the screen's manage-preferences view, ignoring which view was clicked.
 */
package app.consent.home

import android.view.View
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

class HomeClickListener(val screen: ParentHomeScreen) : View.OnClickListener {
    override fun onClick(v: View?) {
        screen.showManagePreferences()
    }
}
