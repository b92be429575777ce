/*
 * Shows a full-screen notice that cannot be cancelled, with a title, a description and a single OK
 * button. It reuses the layout of ConfirmDialog and hides the cancel button. The init block sets
 * the dim background, sizes the window and tints the system bars from a color string. It then
 * fills the texts using the caller's regularFont and wires OK to dismiss the dialog and call
 * ResetIdListener.onOk. Pressing OK is the only way the dialog's own controls can close it.
 */
package privacy.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.boiseriders.R.layout as LayoutRes
import com.boiseriders.R.drawable as ResourceColors
import com.boiseriders.R.id as ViewIds
import app.feed.helper.FeedHelper
import app.feed.helper.FeedHelper.applyCustomFont
import app.feed.helper.FeedHelper.logDebug
import app.feed.helper.FeedHelper.safeSetTextColor

class ResetIdDialog(
    context: Context,
    title: String?,
    description: String?,
    okButtonText: String?,
    okButtonTextColor: String?,
    statusBarColor: String?,
    regularFont: String,
    val listener: ResetIdListener?
) :
    Dialog(context) {

    init {
        if (window != null) {
            window!!.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context,
                    ResourceColors.dim_background
                )
            )
        }
        setContentView(LayoutRes.lr_privacy_manager_reset_id_dialog)

        // Because the dialog is not cancelable, the back key does nothing. A user closing it
        // through the dialog has to press OK, which reaches the listener.
        setCancelable(false)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.setGravity(Gravity.CENTER)

        // Handled the same way as in ConfirmDialog. A color that Color.parseColor cannot read is
        // logged and the bars keep their previous colors. The light-status-bar check runs outside
        // the blank guard.
        try {
            if (!statusBarColor.isNullOrBlank()) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = Color.parseColor(statusBarColor)
                window?.navigationBarColor = Color.parseColor(statusBarColor)
            }
            if (FeedHelper.isLightColor(statusBarColor)) {
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (e: IllegalArgumentException) {
            logDebug(this, "Status bar color error: $e")
        } catch (e: NullPointerException) {
            logDebug(this, "Status bar color null: $e")
        }

        // Unlike ConfirmDialog, the fonts here come from the regularFont argument, not from the
        // global consent configuration.
        findViewById<TextView>(ViewIds.pmDialogTitleTv)?.text = title
        findViewById<TextView>(ViewIds.pmDialogTitleTv)?.let {
            applyCustomFont(
                it,
                regularFont
            )
        }
        findViewById<TextView>(ViewIds.pmDialogDescTv)?.text = description
        findViewById<TextView>(ViewIds.pmDialogDescTv)?.let {
            applyCustomFont(
                it,
                regularFont
            )
        }
        // GONE removes the cancel button's space as well as hiding it, so OK is the only button
        // left. The !! requires the layout to contain this id; without it, construction throws
        // here.
        findViewById<TextView>(ViewIds.pmDialogCancelBtn)!!.visibility = View.GONE
        findViewById<TextView>(ViewIds.pmDialogOkBtn)?.let { safeSetTextColor(it, okButtonTextColor) }
        findViewById<TextView>(ViewIds.pmDialogOkBtn)?.let {
            applyCustomFont(
                it,
                regularFont
            )
        }
        findViewById<TextView>(ViewIds.pmDialogOkBtn)?.text = okButtonText
        // dismiss runs before onOk, so the dialog is already closed when the callback runs.
        findViewById<TextView>(ViewIds.pmDialogOkBtn)?.setOnClickListener {
            dismiss()
            listener?.onOk()
        }
    }


    /**
     * This is a plain interface, not a fun interface, so Kotlin callers must pass an object
     * expression instead of a lambda.
     */
    interface ResetIdListener {
        fun onOk()
    }
}
