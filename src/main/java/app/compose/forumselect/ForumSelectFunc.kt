package app.compose.forumselect

import app.core.ForumStatusManager
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.melvodex.base.model.MelvodexForum
import rx.functions.Func1

/**
 * Maps the incoming MelvodexForum to the status manager's login ForumStatus. Any other input fails
 * the cast.
 */
class ForumSelectFunc<T, R>(private val activity: GroupSearchSytariaToComposeTopicActivity) : Func1<Any?, Any?> {

    override fun call(param: Any?): Any? {
        val melvodexForum = param as MelvodexForum
        val statusManager = ForumStatusManager.Holder.INSTANCE
        return statusManager.getLoginForumStatus(activity, melvodexForum)
    }
}
