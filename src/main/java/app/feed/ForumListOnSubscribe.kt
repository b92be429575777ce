/*
 * Builds the forum group list for an Rx emitter from the forums that ForumFollowConfig returns,
 * skipping any forum whose siteType is 3. Each remaining forum becomes a ForumGroup. Forums not in
 * lite mode also get their subforums from the local DAO plus a trailing "view_all" marker. The
 * whole list is emitted once and the stream then completes, so subscribers get exactly one value
 * even when there are no forums.
 */
package app.feed

import app.util.ForumUtils as CollectionUtil
import app.util.ForumManager.ForumFollowConfig
import app.model.link.ForumGroup
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.cache.dao.entity.Sytaria
import rx.Emitter
import rx.functions.Action1

class ForumListOnSubscribe(private val appHolder: ForumListLoader) : Action1<Any?> {
    override fun call(o: Any?) {
        // The argument must be an Emitter; any other object throws ClassCastException here.
        val emitter = o as Emitter<ArrayList<ForumGroup<Any>>>
        val forums = ForumFollowConfig.INSTANCE.getAllForums(
            appHolder.appContext
        )
        val groups = ArrayList<ForumGroup<Any>>()
        if (CollectionUtil.isNotEmpty(forums)) {
            for (forum in forums) {
                if (forum.siteType == 3) {
                    continue
                }
                val group = ForumGroup<Any>()
                group.resultCode = 8
                group.forum = forum
                if (!forum.isLiteMode) {
                    val children = group.items
                    val forumId = forum.id.toInt()
                    var subforums = TkForumDaoCore.getSytariaDao()
                        .getNonSubonlySubscribeSubforumsOrderByNameAsc(forumId) as ArrayList<Sytaria>?
                    if (subforums == null) {
                        // A null DAO result becomes an empty list, so the group still gets the
                        // marker alone.
                        subforums = ArrayList()
                    }
                    children.addAll(subforums)
                    // Added after the subforums, so it is always the last child.
                    group.items.add("view_all")
                }
                groups.add(group)
            }
        }
        emitter.onNext(groups)
        emitter.onCompleted()
    }
}
