/*
 * Handles the Yes button of the award thank-you dialog by opening a new conversation or private
 * message to the awarded user in that forum.
 */
package app.kin.reward.dialog

import android.app.Activity
import android.content.ContextWrapper
import android.content.DialogInterface
import androidx.appcompat.view.ContextThemeWrapper
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.forum.ForumStatus

class NotifyAfterTipListener(
    val forumStatus: ForumStatus,
    val awardView: AwardVipView
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        MelvodexTracker.getInstance().trackEvent("Discussion: Notify After Tip")
        // Because ContextThemeWrapper extends ContextWrapper, the check only requires a
        // ContextWrapper, and the cast below also requires its base context to be an Activity.
        if (awardView.context !is ContextWrapper && awardView.context !is ContextThemeWrapper) return
        val activity = (awardView.context as ContextWrapper).baseContext as Activity
        // The forum's conversation support picks the screen, and both screens receive the same
        // forum ID and user.
        if (forumStatus.isSupportConversation) {
            CreateMessageActivity.startConversation(activity, awardView.forumId, awardView.targetUser, null)
        } else {
            CreateMessageActivity.startMessage(activity, awardView.forumId, awardView.targetUser, null)
        }
    }

}
