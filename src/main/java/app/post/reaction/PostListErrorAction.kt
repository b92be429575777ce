/*
 * Rx error callback that drops the throwable and reports a null user list with the end-page flag
 * fixed at construction.
 */
package app.post.reaction

import app.react.contract.ReactView
import rx.functions.Action1

class PostListErrorAction<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl, private val isEndPage: Boolean) : Action1<Throwable?> {

    override fun call(t: Throwable?) {
        presenter.onUsersLoaded(isEndPage, null)
    }
}
