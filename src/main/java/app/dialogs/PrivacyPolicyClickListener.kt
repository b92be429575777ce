/*
 * Handles a button press on a dialog: it closes the dialog and records the current ppVersion from
 * the activity's function config as the accepted version.
 */
package app.dialogs

import android.content.DialogInterface
import app.preferences.KinStatsHelper
import com.melvodex.base.config.FunctionConfig

class PrivacyPolicyClickListener(private val helper: PrivacyDialogHelper) : DialogInterface.OnClickListener {

    /**
     * The which argument is ignored, so every button of the dialog records acceptance.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val activity = helper.context
        val config = FunctionConfig.getFunctionConfig(activity)
        KinStatsHelper.setTkAcceptVersion(activity, config.ppVersion)
    }
}
