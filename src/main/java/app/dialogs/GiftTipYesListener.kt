/*
 * Handles the yes button of a tipping prompt. It closes the prompt and logs an analytics event. It
 * then builds a GiveAwardDialog from the values in GiftTipAfterLikeDialog, records when that
 * dialog was opened, and shows it.
 */
package app.dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.constants.UserSession
import app.database.DialogPrefsRegistry
import app.kin.reward.dialog.GiveAwardDialog
import com.boiseriders.R
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.melvodex.base.analytics.MelvodexTracker

class GiftTipYesListener(private val params: GiftTipAfterLikeDialog) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (UserSession.getInstance().isProfileComplete() || !UserSession.getInstance().hasProfile()) {
            val dlg = AlertDialog.Builder(params.context)
            dlg.setTitle(R.string.profileMissing)
            dlg.setMessage(R.string.requireProfileToGiftUser)
            dlg.setPositiveButton(R.string.ok) { okDialog, _ ->
                okDialog.dismiss()
                ObJoinActivity.launch(params.context as Activity, "data_from_purchase_activity", null)
            }
            dlg.setNegativeButton(R.string.cancel, DismissClickListener)
        }

        MelvodexTracker.getInstance().trackEventField("Discussion_Discussion: Tip Popup", "Type", "Guide")
        val dialog = GiveAwardDialog(
            params.context,
            params.forumStatus,
            params.targetUser,
            params.topicId,
            params.topicTitle,
            params.postId,
            params.postUrl
        )
        // The tip is set after construction because the constructor takes none; it may be null.
        dialog.tip = params.tip
        // Stores the current epoch milliseconds under "last_display_give_award_dialog_time_mills"
        // before showing. apply() updates memory at once and writes to disk in the background.
        DialogPrefsRegistry.getInstance(params.context).preferences.edit().putLong("last_display_give_award_dialog_time_mills", System.currentTimeMillis()).apply()
        dialog.show()
    }

    /**
     * Stateless, so one shared object serves every button that only needs to dismiss its dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
