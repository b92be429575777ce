package app.compose.forumselect

import com.syledor.tapatalkpro.directory.topic.GroupSearchSytariaToComposeTopicActivity
import rx.functions.Action1

/**
 * The method to handle search action on input text typing
 */
class SearchTextAction<T>(private val activity: GroupSearchSytariaToComposeTopicActivity) : Action1<Any?> {

    override fun call(charSequence: Any?) {
        // Each debounced text change is searched as a String, empty text included.
        GroupSearchSytariaToComposeTopicActivity.searchSubforums(activity, (charSequence as CharSequence).toString())
    }
}
