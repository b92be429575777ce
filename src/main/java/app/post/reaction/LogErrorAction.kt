/*
 * Rx error callback that logs the throwable through ErrorLogger, then reports a page with no users
 * using the refresh flag given at construction.
 */
package app.post.reaction

import app.core.ErrorLogger
import app.react.contract.ReactView
import rx.functions.Action1

class LogErrorAction<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl, private val refresh: Boolean) : Action1<Throwable?> {

    override fun call(t: Throwable?) {
        ErrorLogger.error(t)

        presenter.onPageLoaded(null, refresh)
    }

}
