/*
 * Shows, in a pull-to-refresh list that pages as it scrolls, the users who gave one react type to
 * a post. onActivityCreated reads the react type and post from the arguments, builds the
 * presenter, adapter and layout manager, and starts the first load only once the fragment is
 * visible. The presenter then drives the list through the ReactView callbacks: setData replaces
 * the rows, appendData adds a page, and the remaining callbacks handle loading, empty and refresh
 * states. Swiping down calls loadData(false), and scrolling to the end calls loadData(true). Row
 * and follow clicks are resolved to a UserBean and passed on to the presenter.
 */
package app.post.react.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.boiseriders.R
import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import com.melvodex.postlib.model.PostData
import app.ids.ViewIds
import app.forum.data.ReactUserItem
import app.react.adapter.ReactAdapter
import app.react.contract.ReactPresenter
import app.react.contract.ReactView
import app.react.listener.ItemClickListener
import app.post.reaction.ReactPresenterImpl
import app.lifecycle.BaseFragment
import app.core.ColorUtils
import app.base.BaseActivity2

class ReactListFragment: BaseFragment(), ReactView, ItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * These three fields are set from the arguments in onActivityCreated and handed back to the
     * presenter through getReactType, getTopicId and getPost.
     */
    private lateinit var type: PostReactType
    private lateinit var topicId: String
    private lateinit var post: PostData
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: ReactAdapter
    /**
     * This stays null until onActivityCreated, and every use goes through a safe call or a null
     * check, so earlier refreshes, scrolls or clicks do nothing.
     */
    private var presenter: ReactPresenter? = null
    /**
     * Set just before the first reset, so later visibility changes on the same instance do not
     * reload the list.
     */
    private var loaded = false

    override fun onRefresh() {
        // Passing false asks for a reload; the scroll listener passes true to ask for the next
        // page.
        presenter?.loadData(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without arguments none of the lateinit fields or the adapter are set up.
        if (arguments != null) {
            type = requireArguments().getSerializable("react_type") as PostReactType
            topicId = requireArguments().getString("melvodex_topic_id", "")
            post = requireArguments().getSerializable("post_data") as PostData
            presenter = ReactPresenterImpl(this)
            // The host activity must be a BaseActivity2, or this cast throws; its forum status is
            // passed to the adapter.
            val forumStatus: ForumStatus = (activity as BaseActivity2).forumStatus
            adapter = ReactAdapter(forumStatus,
                type, activity!!, this)
            layoutManager = LinearLayoutManager(activity!!)
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
            // This handles a fragment that is already visible when the activity is created;
            // setUserVisibleHint handles one that becomes visible later.
            loadIfVisible()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadIfVisible()
    }

    fun loadIfVisible() {
        // All three conditions must hold: the fragment is visible, nothing has loaded yet, and it
        // is attached to an activity.
        if (userVisibleHint && !loaded && activity != null) {
            loaded = true
            (presenter as ReactPresenterImpl?)?.reset()
        }
    }

    override fun appendData(data: List<Any>) {
        adapter.data.addAll(data)
        // The range starts at the old size: with 10 rows and 5 new items, the size becomes 15 and
        // rows 10 to 14 are reported as inserted.
        adapter.notifyItemRangeInserted(adapter.data.size - data.size, data.size)
    }

    override fun getPost(): PostData = post

    override fun showLoading() {
        adapter.showLoading()
    }

    override fun hideLoading() {
        adapter.hideLoading()
    }

    override fun showEmptyState() {
        // The refresh spinner is stopped before the empty row is shown, so a pull that finds no
        // users does not keep spinning.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
        adapter.showEmpty("empty_default")
    }

    override fun refreshItem(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun setRefreshEnabled(enable: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isEnabled = enable
    }

    override fun clearItems() {
        adapter.clearItems()
    }

    override fun setData(data: List<Any>) {
        // This replaces the whole list, as for a first page or a pull refresh, and ends any
        // running refresh animation.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
        adapter.data.clear()
        adapter.data.addAll(data)
        adapter.notifyDataSetChanged()
    }

    override fun getReactType(): PostReactType = type

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_fragment_refresh_recycler, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Every bound row is redrawn when the fragment comes back to the foreground.
        adapter.notifyDataSetChanged()
    }

    override fun getTopicId(): String = topicId

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            .setColorSchemeResources(*ColorUtils.getRefreshColors())
        requireView().findViewById<SwipeRefreshLayout>(ViewIds
            .swipeRefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
            .addOnScrollListener(scrollListener)
    }


    // Requests the next page once the visible range reaches the end of the list.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val realPresenter = presenter
            if (realPresenter != null) {
                // A next page is requested only while the presenter reports more pages and the
                // scroll delta is positive.
                if ((realPresenter as ReactPresenterImpl).hasMore && dy > 0) {
                    // childCount is the number of laid-out rows, so if the first visible row is at
                    // position 12 and 8 rows are laid out, visibleEnd is 20, and with an itemCount
                    // of 20 the next page is requested.
                    val visibleEnd = layoutManager.childCount + layoutManager
                        .findFirstVisibleItemPosition()
                    if (visibleEnd >= layoutManager.itemCount) {
                        presenter?.loadData(true)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<RecyclerView>(ViewIds.recyclerView)?.removeOnScrollListener(scrollListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClicked(position: Int) {
        // The position indexes adapter.data directly; rows that are neither a UserBean nor a
        // ReactUserItem are ignored.
        val item = adapter.data[position]
        if (item is UserBean) {
            presenter?.onUserClicked(item)
        } else if (item is ReactUserItem) {
            presenter?.onUserClicked(item.userBean)
        }
    }

    override fun onFollowClicked(position: Int) {
        val item = adapter.data[position]
        if (item is UserBean) {
            // The row position is passed along with the user so the presenter can tie the result
            // back to this row.
            presenter?.onUserAvatarClicked(item, position)
        } else if (item is ReactUserItem) {
            presenter?.onUserAvatarClicked(item.userBean, position)
        }
    }

    /**
     * This uses the same BaseActivity2 cast as onActivityCreated.
     */
    override fun getHostContext(): BaseActivity2 = (activity as BaseActivity2)

    companion object {
        /** A list page for one react type of a post; arguments as read in onActivityCreated. */
        @JvmStatic
        fun newInstance(post: PostData, type: PostReactType): ReactListFragment = ReactListFragment().apply {
            // These keys must match the ones read in onActivityCreated.
            arguments = Bundle().apply {
                putSerializable("react_type", type)
                putSerializable("post_data", post)
            }
        }
    }
}
