/*
 * Handles the result of a forum login started from the compose-topic forum picker. On success it
 * opens the group search screen for the forum that was given when the callback was built. On
 * failure it shows a short toast with the error text.
 */
package app.compose.forumselect

import com.boiseriders.R
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.melvodex.base.forum.ForumStatus

import app.core.StringUtils
import app.core.ToastUtils
import app.forum.join.ForumLoginHelper

internal class LoginResultCallback(
    private val activity: TKSelectForumToComposeTopicActivity,
    private val forumStatus: ForumStatus,
) : ForumLoginHelper.LoginCallback {

    override fun onLoginResult(
        success: Boolean,
        forumStatus: ForumStatus?,
        errorMsg: String?,
        errorCode: String?,
        checkNeedLogin: Boolean
    ) {
        if (success) {
            // This uses the ForumStatus captured at construction rather than the one the login
            // returns, so a null status from the callback does not matter here.
            GroupSearchSytariaToComposeTopicActivity.start(activity, this.forumStatus.id)
        } else {
            // A null or empty error message falls back to the network error text. Unlike
            // SytariaLoginCallback, no progress dialog is closed here.
            val msg = if (StringUtils.isEmpty(errorMsg)) {
                activity.getString(R.string.network_error)
            } else errorMsg
            ToastUtils.showShort(activity, msg)
        }
    }
}
