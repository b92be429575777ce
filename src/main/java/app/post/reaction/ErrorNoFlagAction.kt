/*
 * Rx error callback that ignores the throwable and reports a page with no users that is neither
 * the end page nor merged.
 */
package app.post.reaction

import app.react.contract.ReactView
import rx.functions.Action1

class ErrorNoFlagAction<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl, merge: Boolean) : Action1<Throwable?> {
    override fun call(t: Throwable?) {
        presenter.onMergedPageLoaded(isEndPage = false, merge = false, users = null)
    }

}
