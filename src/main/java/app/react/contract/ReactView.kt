/*
 * Contract the reaction screen fulfils for its presenter: list updates, loading, empty and refresh
 * toggles, and access to the post, reaction type and topic id.
 */
package app.react.contract

import app.base.BaseActivity2
import app.util.host.ContextComponent
import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import com.melvodex.postlib.model.PostData

interface ReactView: ContextComponent<ReactPresenter?, BaseActivity2> {

    fun setData(data: List<Any>)

    fun setRefreshEnabled(enable: Boolean)

    fun clearItems()

    fun showEmptyState()

    fun hideLoading()

    fun showLoading()

    fun appendData(data: List<Any>)

    fun getPost(): PostData

    fun refreshItem(position: Int)

    fun getReactType(): PostReactType

    fun getTopicId(): String



}
