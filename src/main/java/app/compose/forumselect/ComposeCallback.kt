/*
 * Handles the login result for a sytaria picked in SytariaLoadAction, reading the activity and the
 * sytaria from that action. On success the forum status from the login goes to onSytariaSelected.
 * On failure the progress dialog is dismissed and a short toast shows the error.
 */
package app.compose.forumselect

import app.core.StringUtils
import app.core.ToastUtils
import app.forum.join.ForumLoginHelper
import com.boiseriders.R
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.melvodex.base.forum.ForumStatus

/**
 * Login result callback: selects the sytaria on success, otherwise dismisses the progress dialog and shows the error
 */
class ComposeCallback(private val composeCallback: SytariaLoadAction<*>) : ForumLoginHelper.LoginCallback {

    override fun onLoginResult(
            isSuccess: Boolean,
            forumStatus: ForumStatus,
            forumAction: String?,
            errorMessage: String?,
            isBan: Boolean
    ) {
        if (isSuccess) {
            GroupSearchSytariaToComposeTopicActivity.onSytariaSelected(
                    composeCallback.activity, forumStatus, composeCallback.sytaria
            )
        } else {
            var msg: String? = errorMessage
            // A null or empty error message falls back to the network_error string, so the toast
            // has text to show.
            if (StringUtils.isEmpty(msg)) {
                msg = composeCallback.activity.getString(R.string.network_error)
            }
            // Dismiss errors are swallowed so that the toast below still shows.
            try {
                composeCallback.activity.progressDialog.dismiss()
            } catch (ignored: Exception) {
            }
            ToastUtils.showShort(composeCallback.activity, msg)
        }
    }
}
