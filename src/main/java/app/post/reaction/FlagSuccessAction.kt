/*
 * Rx success callback that casts the emitted value to a user list and reports it to the presenter
 * as the end page, with the stored merge flag.
 */
package app.post.reaction

import app.react.contract.ReactView
import com.melvodex.base.model.UserBean
import rx.functions.Action1

class FlagSuccessAction<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl, private val merge: Boolean) : Action1<T?> {

    override fun call(users: T?) {
        presenter.onMergedPageLoaded(isEndPage = true, merge = merge, users = users as List<UserBean?>?)
    }
}
