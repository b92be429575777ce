package app.compose.forumselect

import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import rx.functions.Action1

/**
 * Error path of the sytaria fetch. The throwable is not shown, and composing goes ahead with a
 * null state.
 */
class SytariaErrorAction<T>(
        private val activity: GroupSearchSytariaToComposeTopicActivity,
        private val forumStatus: ForumStatus,
        private val sytaria: Sytaria
) : Action1<Any?> {

    override fun call(subforumsState: Any?) {
        val throwable = subforumsState as Throwable?
        try {
            activity.progressDialog.dismiss()
        } catch (ignored: Exception) {
        }
        GroupSearchSytariaToComposeTopicActivity.composeInSytaria(
                activity, forumStatus, sytaria, null, activity.isShare, activity.composeChannel
        )
    }
}
