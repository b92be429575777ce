/*
 * Puts the loaded sytaria list into the adapter, focuses the search box and shows the keyboard,
 * then subscribes a watcher on the box. textChanges emits the current text and each edit, and
 * debounce waits for 200 ms of quiet on the main thread. Each text that gets through goes to
 * SearchTextAction until the activity is destroyed.
 */
package app.compose.forumselect

import app.util.ForumUtils
import com.jakewharton.rxbinding.widget.RxTextView
import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import com.trello.rxlifecycle.android.ActivityEvent
import java.util.concurrent.TimeUnit
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * The method to show sytaria list to the ui from the source above
 */
class ShowSubforumsAction<T>(private val activity: GroupSearchSytariaToComposeTopicActivity) : Action1<Any?> {

    override fun call(subforums: Any?) {
        val list = subforums as List<Any>
        val adapter = activity.adapter
        // Without an adapter, the list update, the focus and the text watcher are all skipped.
        if (adapter != null) {
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
            activity.searchEdit?.requestFocus()
            ForumUtils.showKeyboardForView(activity, activity.searchEdit)

            // initialize text watcher
            activity.searchEdit?.apply {
                // search subforums on typing
                RxTextView.textChanges(this)
                        .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(SearchTextAction<Any>(activity))
            }
        }
    }
}
