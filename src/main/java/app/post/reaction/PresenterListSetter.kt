/*
 * Rx success callback that casts whatever it receives to a user list and has the presenter show
 * it.
 */
package app.post.reaction

import app.react.contract.ReactView
import com.melvodex.base.model.UserBean
import rx.functions.Action1

class PresenterListSetter<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl) : Action1<T?> {

    override fun call(t: T?) {
        presenter.showUsers(t as List<UserBean>?)
    }


}
