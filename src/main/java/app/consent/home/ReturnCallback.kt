/*
 * Confirm-dialog listener: pressing OK accepts all and finishes the home screen.
 */
package app.consent.home

import privacy.dialog.ConfirmDialog
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

class ReturnCallback(val screen: ParentHomeScreen) : ConfirmDialog.ConfirmListener {
    override fun onOk() {
        screen.acceptAllAndFinish()
    }
}
