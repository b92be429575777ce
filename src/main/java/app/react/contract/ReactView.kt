package app.react.contract

import app.base.BaseActivity2
import app.util.host.ContextComponent
import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import com.melvodex.postlib.model.PostData

interface ReactView: ContextComponent<ReactPresenter?, BaseActivity2> {

    /**
     * Item lists are untyped because the adapter takes both AwardInfo and UserBean entries.
     */
    fun showItems(items: List<*>?)

    fun setRefreshing(refreshing: Boolean)

    fun refreshData()

    fun showEmpty()

    fun hideProgress()

    fun showError()

    fun appendItems(items: List<*>?)

    fun getPostData(): PostData

    fun scrollToItem(position: Int)

    fun getReactType(): PostReactType

    fun getPostId(): String



}
