/*
 * Error handler that reads the cached ForumStatus for the activity's forum id from
 * ForumStatusManager. If nothing is cached, it shows the error message and finishes the activity.
 * Otherwise it does what OpenForumAction does: it sets the status on the activity and the adapter,
 * then submits a DialogRequest to a queue and resumes it.
 */
package app.compose.forumselect

import app.core.ForumStatusManager
import app.core.ToastUtils
import app.forum.home.sytaria.DialogBuilder
import app.forum.home.sytaria.DialogRequest
import app.sync.tasks.MessageTaskQueue
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.melvodex.base.forum.ForumStatus
import rx.functions.Action1

/**
 * Update [GroupSearchSytariaToComposeTopicActivity]'s [ForumStatus] from internal [ForumStatusManager] cache
 * when the actions above fail; finishes the activity if nothing is cached
 *
 * @see [ForumStatusManager]
 */
class OpenForumFallbackAction<T>(private val activity: GroupSearchSytariaToComposeTopicActivity) : Action1<Any?> {

    override fun call(errorThrowable: Any?) {
        // The argument must be a Throwable, and any other value fails this cast before the cache
        // is read.
        val error = errorThrowable as Throwable
        val instance = ForumStatusManager.Holder.INSTANCE
        activity.forumStatus = instance.getForumStatus(activity.forumId)
        val localForumStatus = activity.forumStatus
        if (localForumStatus == null) {
            ToastUtils.showShort(activity, error.message)
            // The screen is closed here because there is no status to build the dialog request
            // from.
            activity.finish()
        } else {
            activity.forumStatus = localForumStatus
            val adapter = activity.adapter
            adapter?.forumStatus = localForumStatus

            activity.applicationContext
            DialogBuilder()
            val status = activity.forumStatus
            if (status != null) {
                val taskQueue: MessageTaskQueue = DialogBuilder(true)
                val request = DialogRequest(activity, status, false, true).apply {
                    categoryMode = false
                    excludeLinks = true
                }
                taskQueue.submit(request)
                taskQueue.resume()
            }
        }
    }
}
