/*
 * Receives a ForumStatus and stores it on the activity and its adapter. When the status is
 * non-null, it queues a DialogRequest for that forum and resumes the queue so that the request
 * runs.
 */
package app.compose.forumselect

import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.melvodex.base.forum.ForumStatus
import app.sync.tasks.MessageTaskQueue
import app.forum.home.sytaria.DialogBuilder
import app.forum.home.sytaria.DialogRequest
import rx.functions.Action1

/**
 * The method to start forum dialog page using [ForumStatus] from the above
 */
class OpenForumAction<T>(private val activity: GroupSearchSytariaToComposeTopicActivity) : Action1<Any?> {

    override fun call(forumStatus: Any?) {
        // A null status is still written to the activity and the adapter, replacing any earlier
        // status, but no request is queued.
        val status = forumStatus as ForumStatus?
        activity.forumStatus = status
        val adapter = activity.adapter
        adapter?.forumStatus = status

        activity.applicationContext
        DialogBuilder()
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
