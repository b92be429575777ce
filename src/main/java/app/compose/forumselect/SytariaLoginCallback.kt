/*
 * Finishes a login done on behalf of one Sytaria. On success it opens that Sytaria through
 * openSytariaFor with the returned ForumStatus. On failure it closes the activity's progress
 * dialog, if there is one, and shows the error or the network error text.
 */
package app.compose.forumselect

import com.boiseriders.R
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.cache.dao.entity.Sytaria

import app.core.StringUtils
import app.core.ToastUtils
import app.forum.join.ForumLoginHelper

class SytariaLoginCallback(private val activity: TKSelectForumToComposeTopicActivity, private val sytaria: Sytaria) : ForumLoginHelper.LoginCallback {

    override fun onLoginResult(
        success: Boolean,
        forumStatus: ForumStatus?,
        errorMsg: String?,
        errorCode: String?,
        checkNeedLogin: Boolean
    ) {
        if (success) {
            // The !! requires a non-null ForumStatus whenever the login reports success.
            TKSelectForumToComposeTopicActivity.openSytariaFor(activity, forumStatus!!, sytaria)
        } else {
            val msg = if (StringUtils.isEmpty(errorMsg)) activity.getString(R.string.network_error) else errorMsg
            // The safe call does nothing when no progress dialog exists. Only the failure path
            // closes the dialog here.
            activity.progressDialog?.dismiss()
            ToastUtils.showShort(activity, msg)
        }
    }
}
