/*
 * Rx error callback that ignores the throwable and reports the end page with no users, keeping the
 * merge flag given at construction.
 */
package app.post.reaction

import app.react.contract.ReactView
import rx.functions.Action1

class FlagErrorAction<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl, private val merge: Boolean) : Action1<Throwable?> {

    override fun call(t: Throwable?) {
        presenter.onMergedPageLoaded(isEndPage = true, merge = merge, users = null)
    }
}
