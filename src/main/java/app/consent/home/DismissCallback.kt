/*
 * Confirm-dialog listener: pressing OK denies all and finishes the home screen.
 */
package app.consent.home

import privacy.dialog.ConfirmDialog
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen

class DismissCallback(val screen: ParentHomeScreen) : ConfirmDialog.ConfirmListener {
    override fun onOk() {
        screen.denyAllAndFinish()
    }
}
