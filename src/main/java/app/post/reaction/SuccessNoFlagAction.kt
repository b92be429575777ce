/*
 * Rx success callback that reports the emitted users as a page that is not the end page, with
 * merging turned off.
 */
package app.post.reaction

import app.react.contract.ReactView
import com.melvodex.base.model.UserBean
import rx.functions.Action1

class SuccessNoFlagAction<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl, merge: Boolean) : Action1<T?> {
    override fun call(users: T?) {
        presenter.onMergedPageLoaded(isEndPage = false, merge = false, users = users as List<UserBean?>?)
    }
}
