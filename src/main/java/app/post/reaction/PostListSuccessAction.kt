/*
 * Rx success callback that casts the emitted value to a user list and passes it on with the
 * end-page flag set at construction.
 */
package app.post.reaction

import app.react.contract.ReactView
import com.melvodex.base.model.UserBean
import rx.functions.Action1

class PostListSuccessAction<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl, private val isEndPage: Boolean) : Action1<T> {

    override fun call(list: T) {
        presenter.onUsersLoaded(isEndPage, list as List<UserBean?>?)
    }

}
