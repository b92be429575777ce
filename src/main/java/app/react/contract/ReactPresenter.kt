/*
 * Base presenter for the reaction screen that keeps its view through WeakRefHolder, exposes it as
 * nullable, and leaves click and loading handling to subclasses.
 */
package app.react.contract

import app.util.ref.WeakRefHolder
import com.melvodex.base.model.UserBean

abstract class ReactPresenter(view: ReactView): WeakRefHolder<ReactView>(view) {

    fun view(): ReactView? = target

    abstract fun onUserClicked(user: UserBean)

    abstract fun onUserAvatarClicked(user: UserBean, position: Int)

    abstract fun loadData(loadMore: Boolean)

}
