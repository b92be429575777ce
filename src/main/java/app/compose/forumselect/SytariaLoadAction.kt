package app.compose.forumselect

import app.forum.join.ForumLoginHelper
import app.topic.feed.SytariaState
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import rx.functions.Action1

/**
 * Handles the fetched sytaria state, then composes a topic in the sytaria
 * @see [GroupSearchSytariaToComposeTopicActivity.composeInSytaria]
 */
class SytariaLoadAction<T>(
        val activity: GroupSearchSytariaToComposeTopicActivity,
        val forumStatus: ForumStatus,
        val sytaria: Sytaria,
) : Action1<Any?> {

    override fun call(subforumsState: Any?) {
        // A null state is allowed. composeInSytaria below still runs with it.
        val state = subforumsState as SytariaState?
        try {
            activity.progressDialog.dismiss()
        } catch (ignored: Exception) {
        }
        if (state != null) {
            // Login starts only when the state does not allow posting and the forum is not logged in.
            // After a successful login, ComposeCallback selects the sytaria.
            if (!state.canPost && !forumStatus.isLogin) {
                ForumLoginHelper(activity).login(forumStatus, ComposeCallback(this))
            } else {
                // cache result every time fetching subforums
                val sytariaId = sytaria.sytariaId
                activity.sytariaCache.put(sytariaId, state)
            }
        }
        // Runs in every case, including right after starting a login and when the state is null.
        GroupSearchSytariaToComposeTopicActivity.composeInSytaria(
                activity, forumStatus, sytaria, state, activity.isShare, activity.composeChannel
        )
    }
}
