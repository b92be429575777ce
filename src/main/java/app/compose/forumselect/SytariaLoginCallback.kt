package app.compose.forumselect

import com.boiseriders.R
import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity
import com.melvodex.base.forum.ForumStatus

import app.core.StringUtils
import app.core.ToastUtils
import app.forum.join.ForumLoginHelper

class SytariaLoginCallback(private val owner: TKSelectForumToComposeTopicActivity.OpenSytariaCallback) : ForumLoginHelper.LoginCallback {

    override fun onForumStatusResult(
        success: Boolean,
        forumStatus: ForumStatus?,
        errorMsg: String?,
        errorCode: String?,
        checkNeedLogin: Boolean
    ) {
        // On success forumStatus must be non-null, or !! throws. On failure, a null or empty error
        // message falls back to the network error text, and the progress dialog is closed before
        // the toast.
        if (success) {
            TKSelectForumToComposeTopicActivity.openSytariaFor(owner.activity, forumStatus!!, owner.sytaria)
        } else {
            val msg = if (StringUtils.isEmpty(errorMsg)) owner.activity.getString(R.string.network_error) else errorMsg
            owner.activity.closeProgressDialog()
            ToastUtils.showShort(owner.activity, msg)
        }
    }
}
