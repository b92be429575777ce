/*
 * Replaces the adapter's items with a search result list and redraws. A null result leaves the
 * list empty, and without an adapter nothing changes.
 */
package app.compose.forumselect

import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import rx.functions.Action1

/**
 * The method to update search result to sytaria list
 */
class UpdateListAction<T>(private val activity: GroupSearchSytariaToComposeTopicActivity) : Action1<Any?> {

    override fun call(subforums: Any?) {
        // Input must be an ArrayList or null, and any other list type fails this cast.
        val searchSubforums = subforums as ArrayList<Any>?
        val adapter = activity.adapter
        if (adapter != null) {
            adapter.items.clear()
            if (searchSubforums != null) {
                adapter.items.addAll(searchSubforums)
            }
            adapter.notifyDataSetChanged()
        }
    }
}
