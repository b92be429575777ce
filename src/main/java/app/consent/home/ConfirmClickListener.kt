/*
 * Click handler that sets exitClicked on the screen before calling saveConsentAndExit, in that
 * order.
 */
package app.consent.home

import android.view.View
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

class ConfirmClickListener(val screen: ParentHomeScreen) : View.OnClickListener {
    override fun onClick(v: View?) {
        screen.exitClicked = true
        screen.saveConsentAndExit()
    }
}
