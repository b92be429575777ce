/*
 * When the confirm dialog's OK fires, regenerates the audit id, then shows the stored one in
 * auditText.
 */
package app.ui.audit

import android.widget.TextView
import com.selmemex.mobilesdk.SdkState as e
import privacy.dialog.ConfirmDialog

class AuditIdUpdater(
    val auditText: TextView,
) : ConfirmDialog.ConfirmListener {
    override fun onOk() {
        e.generateAuditId()
        auditText.text = e.sharedPreferencesStorage?.getSelmeMexAuditId()
    }
}
