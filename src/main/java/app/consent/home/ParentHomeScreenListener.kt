/*
 * Confirm-dialog listener whose OK action clears SdkState.uiPresented, sets the screen's
 * save-and-exit flag, then saves consent and exits.
 */
package app.consent.home

import com.selmemex.mobilesdk.SdkState
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import privacy.dialog.ConfirmDialog.ConfirmListener

class ParentHomeScreenListener(val screen: ParentHomeScreen) : ConfirmListener {

    override fun onOk() {
        SdkState.uiPresented = false

        // Save settings before exiting
        screen.saveAndExitClicked = true
        screen.saveConsentAndExit()
    }
}
