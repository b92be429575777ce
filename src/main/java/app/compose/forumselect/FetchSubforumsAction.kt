package app.compose.forumselect

import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import rx.Emitter
import rx.functions.Action1

/**
 * The method to fetch local sytaria list by the activity's forum id
 *
 *
 * Note that if there is no local cache, an empty list is emitted
 *
 */
class FetchSubforumsAction<T>(private val activity: GroupSearchSytariaToComposeTopicActivity) : Action1<Any?> {

    override fun call(o: Any?) {
        // Emits exactly one list, then completes. A null from the DAO becomes an empty list, so
        // subscribers never receive null.
        val subscriber = o as Emitter<Any?>
        val list = TkForumDaoCore.getSytariaDao()
                .fetchNotSubonlyAndNotLinkData(activity.forumId.toString())
        if (list == null) {
            subscriber.onNext(emptyList<Sytaria>())
        } else {
            subscriber.onNext(list)
        }
        subscriber.onCompleted()
    }
}
