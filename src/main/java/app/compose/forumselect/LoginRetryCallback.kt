/*
 * Repeats a child-row click that first needed a login. On success it runs handleChildClick again
 * with the logged-in ForumStatus and the group and child positions saved when the callback was
 * built. On failure it shows a toast.
 */
package app.compose.forumselect

import com.boiseriders.R
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.melvodex.base.forum.ForumStatus

import app.core.StringUtils
import app.core.ToastUtils
import app.forum.join.ForumLoginHelper

class LoginRetryCallback(private val activity: TKSelectForumToComposeTopicActivity, private val groupPosition: Int, private val childPosition: Int) : ForumLoginHelper.LoginCallback {
    override fun onLoginResult(
        success: Boolean,
        forumStatus: ForumStatus?,
        errorMsg: String?,
        errorCode: String?,
        checkNeedLogin: Boolean
    ) {
        if (success) {
            // The !! requires the login to return a non-null ForumStatus whenever success is true.
            // The saved positions refer to the list as it was when the click happened.
            TKSelectForumToComposeTopicActivity.handleChildClick(activity, forumStatus!!, groupPosition, childPosition)
        } else {
            // A null or empty error message shows the network error text instead.
            val msg = if (StringUtils.isEmpty(errorMsg)) activity.getString(R.string.network_error) else errorMsg
            ToastUtils.showShort(activity, msg)
        }
    }
}
