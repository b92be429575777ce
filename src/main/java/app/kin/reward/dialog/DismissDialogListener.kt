/*
 * A shared dialog button handler that only dismisses the dialog it belongs to.
 */
package app.kin.reward.dialog

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
