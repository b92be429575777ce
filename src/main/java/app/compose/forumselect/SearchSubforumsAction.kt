/*
 * Reads the sytaria list for the activity's forum id that matches keyword from the local DAO,
 * emits it, then completes, as the body of an emitter-based source.
 */
package app.compose.forumselect

import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.melvodex.base.cache.dao.TkForumDaoCore
import rx.Emitter
import rx.functions.Action1

/**
 * The method to search local sytaria list by [keyword]
 */
class SearchSubforumsAction<T>(
        private val activity: GroupSearchSytariaToComposeTopicActivity,
        private val keyword: String
) : Action1<Any?> {

    override fun call(subscriber: Any?) {
        val emitter = subscriber as Emitter<Any?>
        val searchSubforums = TkForumDaoCore.getSytariaDao()
                .fetchNotSubOnlyAndNotLinkDataSytariaListWithKeyword(
                        activity.forumId.toString(),
                        keyword
                )
        // The DAO result is emitted as it is, including null. UpdateListAction in this package
        // accepts null and clears the list.
        emitter.onNext(searchSubforums)
        emitter.onCompleted()
    }
}
