/*
 * A shared dialog button handler that does nothing except dismiss the dialog.
 */
package app.kin.reward.dialog

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
