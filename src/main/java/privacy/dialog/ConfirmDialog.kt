/*
 * Builds a full-screen confirmation dialog from strings passed in by the caller. The init block
 * inflates the reset-id layout, tints the system bars from a color string, fills the title, the
 * description and two buttons, and then wires the clicks. Text styling uses a font name read from
 * the global consent configuration. Only the OK button reaches the caller, through
 * ConfirmListener.onOk, which runs after the dialog has been dismissed. Cancel only closes the
 * dialog.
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
import app.consent2.ConsentState
import com.boiseriders.R.layout as LayoutRes
import com.boiseriders.R.drawable as ResourceColors
import com.boiseriders.R.id as ViewIds
import app.feed.helper.FeedHelper
import app.feed.helper.FeedHelper.applyCustomFont
import app.feed.helper.FeedHelper.logDebug
import app.feed.helper.FeedHelper.safeSetTextColor

class ConfirmDialog(
    context: Context,
    title: String?,
    description: String?,
    okButtonText: String?,
    cancelButtonText: String?,
    buttonTextColor: String?,
    statusBarColor: String?,
    regularFont: String,
    val listener: ConfirmListener?
) : Dialog(context) {

    init {
        // The dim drawable becomes the window background, and the window is stretched to
        // MATCH_PARENT below, so the drawable fills the whole window behind the content.
        if (window != null) {
            window!!.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    context,
                    ResourceColors.dim_background
                )
            )
        }
        setContentView(LayoutRes.lr_privacy_manager_reset_id_dialog)
        // The dialog is cancelable, so the back key closes it without calling the listener.
        setCancelable(true)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.setGravity(Gravity.CENTER)

        // Color.parseColor throws IllegalArgumentException for a string it cannot read. Both
        // catches log the error and leave the bars as they were, so a bad color does not stop the
        // dialog from being built.
        try {
            if (!statusBarColor.isNullOrBlank()) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = Color.parseColor(statusBarColor)
                window?.navigationBarColor = Color.parseColor(statusBarColor)
            }
            // This check sits outside the blank guard above, so it runs even for a null or blank
            // color. Assigning systemUiVisibility replaces any earlier flags with the
            // light-status-bar flag alone.
            if (FeedHelper.isLightColor(statusBarColor)) {
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (e: IllegalArgumentException) {
            logDebug(this, "Status bar color error: $e")
        } catch (e: NullPointerException) {
            logDebug(this, "Status bar color null: $e")
        }

        // The font name falls back to an empty name when any link in the configuration chain is
        // null.
        val androidRegularFontName = ConsentState.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""
        // Each view is looked up by id again for every step. If an id is missing from the layout,
        // the safe call skips that step silently.
        findViewById<TextView>(ViewIds.pmDialogTitleTv)?.text = title
        findViewById<TextView>(ViewIds.pmDialogTitleTv)?.let {
            applyCustomFont(
                it,
                androidRegularFontName
            )
        }
        findViewById<TextView>(ViewIds.pmDialogDescTv)?.text = description
        findViewById<TextView>(ViewIds.pmDialogDescTv)?.let {
            applyCustomFont(
                it,
                androidRegularFontName
            )
        }
        // Both buttons take their text color from the single buttonTextColor string.
        findViewById<TextView>(ViewIds.pmDialogOkBtn)?.let { safeSetTextColor(it, buttonTextColor) }
        findViewById<TextView>(ViewIds.pmDialogOkBtn)?.let {
            applyCustomFont(
                it,
                androidRegularFontName
            )
        }
        findViewById<TextView>(ViewIds.pmDialogOkBtn)?.text = okButtonText
        findViewById<TextView>(ViewIds.pmDialogCancelBtn)?.let { safeSetTextColor(it, buttonTextColor) }
        findViewById<TextView>(ViewIds.pmDialogCancelBtn)?.let {
            applyCustomFont(
                it,
                androidRegularFontName
            )
        }
        findViewById<TextView>(ViewIds.pmDialogCancelBtn)?.text = cancelButtonText
        // The cancel button closes the dialog only when a non-empty cancel label was supplied, and
        // it never notifies the listener.
        findViewById<TextView>(ViewIds.pmDialogCancelBtn)?.setOnClickListener {
            if (!cancelButtonText.isNullOrEmpty()) {
                dismiss()
            }
        }
        // dismiss runs first, so the dialog is already dismissed when onOk runs.
        findViewById<TextView>(ViewIds.pmDialogOkBtn)?.setOnClickListener {
            dismiss()
            listener?.onOk()
        }
    }

    /**
     * Declared as a fun interface, so Kotlin callers can pass a lambda as the listener.
     */
    fun interface ConfirmListener {
        fun onOk()
    }
}
