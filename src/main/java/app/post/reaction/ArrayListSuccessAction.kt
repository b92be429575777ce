/*
 * Rx success callback that casts the emitted value to a user list and passes it to the presenter's
 * page handler with the stored refresh flag.
 */
package app.post.reaction

import app.react.contract.ReactView
import com.melvodex.base.model.UserBean
import rx.functions.Action1

class ArrayListSuccessAction<T : Any?>(view: ReactView?, private val presenter: ReactPresenterImpl, private val refresh: Boolean) : Action1<T?> {

    override fun call(users: T?) {
        presenter.onPageLoaded(users as ArrayList<UserBean?>?, refresh)
    }

}
