package app.compose.forumselect

import app.core.ToastUtils
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import rx.functions.Action1

/**
 * The method to remove the loading view and show the error message
 */
class ShowErrorAction<T>(private val activity: GroupSearchSytariaToComposeTopicActivity) : Action1<Any?> {

    override fun call(throwable: Any?) {
        // The loading view is removed before the toast, and the toast shows the throwable's
        // message.
        val error = throwable as Throwable
        val adapter = activity.adapter
        adapter?.removeFullScreenLoading()
        ToastUtils.showShort(activity, error.message)
    }
}
