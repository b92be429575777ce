package app.react.contract

import app.util.ref.WeakRefHolder
import com.melvodex.base.model.UserBean

/**
 * Presenter contract for the react list. The view is passed to WeakRefHolder.
 */
abstract class ReactPresenter(view: ReactView): WeakRefHolder<ReactView>(view) {

    abstract fun bindUser(user: UserBean)

    abstract fun bindUserAt(user: UserBean, position: Int)

    abstract fun setFollowing(follow: Boolean)

}
