package app.compose.forumselect

import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import rx.functions.Action1

/**
 * The method to clear previous list if exists error on search action above
 */
class ClearListAction<T>(private val activity: GroupSearchSytariaToComposeTopicActivity) : Action1<Any?> {

    override fun call(throwable: Any?) {
        val error = throwable as Throwable
        val adapter = activity.adapter
        if (adapter != null) {
            // On a search error, earlier results are dropped so stale matches do not stay on
            // screen. The error itself is not shown.
            adapter.items.clear()
            adapter.notifyDataSetChanged()
        }
    }
}
