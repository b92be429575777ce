/*
 * Builds a ConfirmDialog with null cancel text, hides its cancel button right after construction,
 * and show only forwards. Because of the safe-call lookup, a dialog without that view id is left
 * as it is.
 */
package app.consent.core.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import privacy.dialog.ConfirmDialog

/**
 * A message with a single button: the confirm dialog without its cancel button. The listener,
 * when given, runs after the button closed the dialog.
 */
class InfoDialog(
    context: Context,
    title: String?,
    description: String?,
    buttonText: String?,
    buttonTextColor: String?,
    statusBarColor: String?,
    regularFont: String,
    listener: ConfirmDialog.ConfirmListener?
) {
    private val dialog = ConfirmDialog(
        context, title, description, buttonText, null, buttonTextColor, statusBarColor, regularFont, listener
    )

    init {
        dialog.findViewById<TextView>(com.boiseriders.R.id.pmDialogCancelBtn)?.visibility = View.GONE
    }

    fun show() {
        dialog.show()
    }
}
