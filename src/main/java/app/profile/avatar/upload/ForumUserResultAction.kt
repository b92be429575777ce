/*
 * Handles the refreshed user info after an avatar upload: broadcasts the new avatar URL, closes
 * the progress dialog and passes the event to the view.
 */
package app.profile.avatar.upload

import app.BaseApplication
import account.request.UserActionRequest
import app.core.StringUtils
import app.core.ForumEvent
import app.util.ForumUtils
import rx.functions.Action1

class ForumUserResultAction<T>(private val presenter: ProfilePresenterImpl) : Action1<T> {
    override fun call(t: T) {
        val forumUserResult = t as UserActionRequest.UserActionEvent

        val user = forumUserResult.user
        val app = BaseApplication.getInstance()
        // Only beta builds broadcast, and only when the user and a non-empty icon URL are present.
        if (app.isBeta && user != null && StringUtils.isNotEmpty(user.iconUrl)) {
            val forumId = presenter.forumStatus.forumId
            val url = user.iconUrl
            val event = ForumEvent("update_forum_avatar")
            event.data["melvodex_forumid"] = forumId
            event.data["forum_profile_avatar"] = url
            ForumUtils.postEvent(event)
        }
        presenter.progressHolder?.let {
            try {
                it.dialog.dismiss()
            } catch (e: Exception) {
            }
        }
        // If the view is no longer available the event is dropped.
        val target = presenter.getTarget()
        if (target != null) {
            target.onUserLoaded(forumUserResult)
        }
    }
}
