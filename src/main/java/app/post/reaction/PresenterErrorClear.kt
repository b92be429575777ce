/*
 * Rx error callback that discards the throwable and has the presenter show a null user list.
 */
package app.post.reaction

import app.react.contract.ReactView
import rx.functions.Action1

class PresenterErrorClear<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl) : Action1<Throwable?> {

    override fun call(t: Throwable?) {
        presenter.showUsers(null)
    }

}
