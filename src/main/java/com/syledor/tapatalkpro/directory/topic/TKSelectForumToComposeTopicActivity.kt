/*
 * Shows the user's forums as an expandable list of groups so the user can choose where to compose
 * a new topic. loadForums fills the adapter's dataList from ForumListLoader on an io thread and
 * shows a placeholder group while it waits. A tap on a row fetches the forum's ForumStatus and
 * then either asks for a login or calls handleChildClick. For a lite-mode forum, handleChildClick
 * queues a load, records pendingForumId and waits for onEvent; for any other forum it calls
 * openSytaria, which reads sytariaCache or loads over the network and then hands off to
 * composeInSytaria. A progress dialog is shown before each status fetch, and whichever branch
 * finishes the flow dismisses it.
 */
package com.syledor.tapatalkpro.directory.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.boiseriders.R
import com.google.android.material.snackbar.Snackbar
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.MelvodexEngine
import com.trello.rxlifecycle.android.ActivityEvent
import app.thread.ui.SytariaSearchCallback
import app.thread.ui.NewTopicContext
import app.endless.ThemeUtils
import app.feed.ForumListOnSubscribe
import app.feed.ForumListLoader
import app.forum.home.sytaria.DialogBuilder
import app.forum.home.sytaria.DialogRequest
import sytaria.view.SytariaInfoLoader
import sytaria.view.SytariaOnSubscribe
import app.feed.cards.ActionCallback
import app.feed.cards.CardListener2
import app.compose.forumselect.ForumGroupAdapter
import app.compose.forumselect.ForumItemDecoration
import app.compose.forumselect.SytariaLoginCallback
import app.compose.forumselect.LoginResultCallback
import app.compose.forumselect.SnackbarActionListener
import app.compose.forumselect.LoginRetryCallback
import app.forum.join.ForumLoginHelper
import app.sync.tasks.MessageTaskQueue
import app.topic.feed.SytariaState
import app.base.BaseActivity
import app.util.ForumUtils
import app.model.link.ForumGroup
import app.core.ToastUtils
import app.core.ColorUtils
import app.core.ForumEvent
import app.core.StringUtils
import app.core.ForumRequest
import app.core.ForumManager
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap

class TKSelectForumToComposeTopicActivity : BaseActivity() {
    /**
     * Built in onCreate and nullable until then, so every handler reads it into a local and checks
     * it for null before use.
     */
    var adapter: ForumGroupAdapter? = null
    /**
     * Turns the flat positions the RecyclerView reports into packed group and child positions. It
     * is created with no saved state, so expansion is not restored; each load calls expandAll
     * instead.
     */
    val expandableManager = RecyclerViewExpandableItemManager(null)
    private lateinit var recyclerView: RecyclerView
    /**
     * Keyed by sytariaId and kept for the life of the activity with no eviction. It only holds
     * states that allowed posting or that were fetched while the user was logged in.
     */
    private val sytariaCache = HashMap<String, SytariaState>()
    /**
     * -1 means no lite-mode load is awaited. A second lite-mode tap overwrites the id, so only the
     * latest forum's success event opens the composer.
     */
    private var pendingForumId = -1

    companion object {
        @JvmStatic
        fun openSytariaFor(
            context: TKSelectForumToComposeTopicActivity,
            status: ForumStatus,
            sytaria: Sytaria
        ) {
            // Gives code that holds only the activity a static route to the instance method
            // openSytaria.
            context.openSytaria(status, sytaria)
        }

        @JvmStatic
        fun getGroupPosition(activity: TKSelectForumToComposeTopicActivity, flatPosition: Int): Int {
            // The flat adapter position is first mapped to a packed expandable position, and the
            // group index is then taken from it. Callers treat a result of -1 as no group.
            return RecyclerViewExpandableItemManager.getPackedPositionGroup(activity.expandableManager.getExpandablePosition(flatPosition))
        }

        /**
         * Expects a status that already allows posting, either logged in or guest posting enabled.
         * Lite-mode forums do not open a sytaria here; they queue a load and wait for onEvent.
         * Other forums open the clicked child.
         */
        @JvmStatic
        fun handleChildClick(
            activity: TKSelectForumToComposeTopicActivity,
            status: ForumStatus,
            groupPosition: Int,
            childPosition: Int
        ) {
            val adapter = activity.adapter
            if (adapter != null) {
                // groupPosition indexes dataList directly, so it must be a group index from the
                // expandable manager, not a flat row position.
                val forum = (adapter.dataList[groupPosition] as ForumGroup<*>).forum
                if (forum != null) {
                    if (forum.isLiteMode) {
                        // lite-mode forums are loaded through the task queue; onEvent continues once it succeeds
                        activity.pendingForumId = forum.id
                        activity.applicationContext
                        DialogBuilder()
                        if (status != null) {
                            // The request is submitted first and the queue is resumed afterwards.
                            // The progress dialog shown by the caller is left open on this path
                            // until onEvent receives the matching success event and dismisses it.
                            val queue: MessageTaskQueue = DialogBuilder(true)
                            val request = DialogRequest(activity, status, false, true)
                            request.categoryMode = false
                            request.excludeLinks = true
                            queue.submit(request)
                            queue.resume()
                        }
                    } else {
                        // Non-lite forums only reach this branch when childPosition is not -1,
                        // because the caller filters out group-row taps for them. The index is
                        // therefore a real child of the group.
                        val child = (adapter.dataList[groupPosition] as ForumGroup<*>).items[childPosition]
                        // A child that is not a Sytaria opens nothing.
                        if (child is Sytaria) {
                            activity.openSytaria(status, child)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so the theme is in place before any view
        // is inflated.
        ThemeUtils.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_recycler_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = getString(R.string.common_select_forum)
        recyclerView = findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setBackgroundColor(
            ColorUtils.getThemeColor(
                this,
                R.color.gray_e8,
                R.color.all_black
            )
        )
        recyclerView.addItemDecoration(ForumItemDecoration(this))
        // The adapter gets two listeners. ActionCallback handles taps on rows that lead to
        // composing; CardListener2 handles the card tap that opens the sytaria search for a whole
        // forum.
        adapter = ForumGroupAdapter(
            this,
            expandableManager,
            object : ActionCallback {
                override fun onCardAction(action: CardActionName, data: Any?, position: Int) {
                    // Both indices come from the same flat position. For example, the flat
                    // position of a group header gives that group's index and a child of -1.
                    val groupPosition = getGroupPosition(this@TKSelectForumToComposeTopicActivity, position)
                    val childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(
                        expandableManager.getExpandablePosition(position)
                    )
                    if (-1 != groupPosition) {
                        val adapter = adapter
                        if (adapter != null) {
                            val forum = (adapter.dataList[groupPosition] as ForumGroup<*>).forum
                            // A click on a group row gives childPosition -1. That click only
                            // continues for lite-mode forums, which need no sytaria.
                            if (forum != null && (-1 != childPosition || forum.isLiteMode)) {
                                // This dialog is dismissed by the login branch, by the error
                                // branch, or later by openSytaria or onEvent when the flow
                                // succeeds.
                                showProgress(getString(R.string.processing))
                                // With bindToLifecycle, the result is dropped if the activity
                                // reaches the matching teardown event before the status arrives.
                                ForumManager.instance
                                    .getForumStatus(this@TKSelectForumToComposeTopicActivity, forum)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(bindToLifecycle())
                                    .subscribe(Action1<Any?> { o ->
                                        val forumStatus = (o as ForumStatus)
                                        // Guest posting counts as permission here, unlike the
                                        // search path below, which needs a real login.
                                        if (forumStatus.isLogin || forumStatus.isEnableGuestNewTopic) {
                                            handleChildClick(
                                                this@TKSelectForumToComposeTopicActivity,
                                                forumStatus,
                                                groupPosition,
                                                childPosition
                                            )
                                        } else {
                                            try {
                                                // Any exception from dismissing is swallowed so that
                                                // the login prompt still appears.
                                                progressDialog.dismiss()
                                            } catch (ignored: Exception) {
                                            }
                                            // The clicked group and child positions are passed to
                                            // the callback together with the activity, so it holds
                                            // the same row the user tapped.
                                            ForumLoginHelper(this@TKSelectForumToComposeTopicActivity).login(
                                                forumStatus,
                                                LoginRetryCallback(this@TKSelectForumToComposeTopicActivity, groupPosition, childPosition)
                                            )
                                        }
                                    }, Action1<Throwable> { throwable ->
                                        try {
                                            progressDialog.dismiss()
                                        } catch (ignored: Exception) {
                                        }
                                        // Shows the throwable's message as is, and that message
                                        // may be null.
                                        ToastUtils.showToast(this@TKSelectForumToComposeTopicActivity, throwable.message)
                                    })
                            }
                        }
                    }
                }
            },
            object : CardListener2 {
                // Opens the sytaria search screen for the whole forum. This path requires a real
                // login; guest posting is not enough here.
                override fun onCardClick(name: CardActionName?, data: Any?, position: Int) {
                    val groupPosition = getGroupPosition(this@TKSelectForumToComposeTopicActivity, position)
                    val adapter = adapter
                    if (adapter != null) {
                        val forum = (adapter.dataList[groupPosition] as ForumGroup<*>).forum
                        if (forum != null) {
                            showProgress(getString(R.string.processing))
                            ForumManager.instance.getForumStatus(
                                this@TKSelectForumToComposeTopicActivity,
                                forum
                            )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(Action1<Any?> { o ->
                                    val status = (o as ForumStatus)
                                    try {
                                        progressDialog.dismiss()
                                    } catch (ignored: Exception) {
                                    }
                                    if (status.isLogin) {
                                        val context: Context = this@TKSelectForumToComposeTopicActivity
                                        val intValue: Int = status.id
                                        val intent = Intent(context, GroupSearchSytariaToComposeTopicActivity::class.java)
                                        // The search screen receives the forum id under the key
                                        // "melvodex_forum_id", so the receiving activity must read
                                        // that same key.
                                        intent.putExtra("melvodex_forum_id", intValue)
                                        context.startActivity(intent)
                                    } else {
                                        // Here the callback gets the ForumStatus rather than row
                                        // positions, because this path works on the whole forum.
                                        ForumLoginHelper(this@TKSelectForumToComposeTopicActivity).login(
                                            status,
                                            LoginResultCallback(this@TKSelectForumToComposeTopicActivity, status)
                                        )
                                    }
                                }, Action1<Throwable> { throwable ->
                                    try {
                                        progressDialog.dismiss()
                                    } catch (ignored: Exception) {
                                    }
                                    ToastUtils.showToast(this@TKSelectForumToComposeTopicActivity, throwable.message)
                                })
                        }
                    }
                }
            })
        // Stable ids are turned on before the adapter is wrapped and attached below.
        adapter?.setHasStableIds(true)

        adapter?.let {
            // The RecyclerView sees the wrapped adapter. That is why the callbacks receive flat
            // positions and must convert them through expandableManager.
            recyclerView.adapter = expandableManager.createWrappedAdapter(it)
            loadForums()
        }
        loadForums()
    }

    fun loadForums() {
        val adapter = adapter
        if (adapter != null) {
            // The list is reset to the adapter's placeholder group so that something shows while
            // the io-thread load runs.
            adapter.dataList.clear()
            adapter.dataList.add(adapter.placeholderGroup)
            adapter.notifyDataSetChanged()
            adapter.expandableItemManager.expandAll()
        }
        val loader = ForumListLoader(application)
        // ForumListOnSubscribe pushes results into the emitter. BUFFER keeps every emission until
        // the main thread takes it, and each emission replaces the whole list.
        Observable.create<Any?>(ForumListOnSubscribe(loader) as Action1<Emitter<Any?>>, Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(Action1<Any?> { o ->
                val list = (o as ArrayList<ForumGroup<Any>>?)
                val adapter = this@TKSelectForumToComposeTopicActivity.adapter
                if (adapter != null) {
                    adapter.dataList.clear()
                    if (list != null) {
                        adapter.dataList.addAll(list)
                    }
                    adapter.notifyDataSetChanged()
                    expandableManager.expandAll()
                    // An empty or null result leaves a single synthetic group with resultCode 7,
                    // and the adapter renders that group instead of forums.
                    if (ForumUtils.isCollectionEmpty(list)) {
                        val group = ForumGroup<Any>()
                        group.resultCode = 7
                        adapter.dataList.add(group)
                        adapter.notifyDataSetChanged()
                        adapter.expandableItemManager.expandAll()
                    }
                }
            }, Action1<Throwable?> {
                // On failure the list is cleared with no placeholder or empty-state group, so the
                // screen shows nothing.
                val adapter = this@TKSelectForumToComposeTopicActivity.adapter
                if (adapter != null) {
                    adapter.dataList.clear()
                    adapter.notifyDataSetChanged()
                    expandableManager.expandAll()
                }
            })
    }

    /**
     * Handles two events. The first is the load success for the pending lite-mode forum, which
     * opens the composer. The second is a new-discussion notice, which shows a snackbar and starts
     * a sytaria lookup when a sytaria id is present.
     */
    override fun onEvent(event: ForumEvent?) {
        // The base class handles the event first, and the two checks below then run in order.
        super.onEvent(event)
        if (event != null) {
            if ("event_name_get_forum_in_thread_success" == event.eventName) {
                val requestedForumId = pendingForumId
                val forumId = event.getInt("melvodex_forumid")
                // getInt may return null. For example, if pendingForumId is 42, an event carrying
                // 42 clears the pending id, dismisses the progress dialog and opens the composer,
                // while an event carrying 17 is ignored here.
                if (forumId != null && requestedForumId == forumId) {
                    pendingForumId = -1
                    try {
                        progressDialog.dismiss()
                    } catch (ignored: Exception) {
                    }
                    CreateTopicActivity.startCreateTopic(this, event.getInt("melvodex_forumid"))
                    // Returns early so that a handled success event is not also checked against
                    // the new-discussion name.
                    return
                }
            }
            if ("com.syledor.tapatalkpro.activity|global_newdiscussion" == event.eventName) {
                val params = event.params
                // The event is only acted on when "tapatalkforum" holds a MelvodexForum; any other
                // value leaves it unhandled.
                if (params.containsKey("tapatalkforum")) {
                    val newTopicForum = params["tapatalkforum"]
                    if (newTopicForum is MelvodexForum) {
                        val sytariaId = event.getString("subforumid")
                        val topicId = event.getString("topicid")
                        val topicTitle = event.getString("topictitle")
                        // need_approval must be present, because a missing value throws at this
                        // non-null assertion.
                        val needApproval = event.getBoolean("need_approval")!!
                        // When approval is needed, the snackbar shows a fixed tip with an OK
                        // action; otherwise it shows the topic title with a View action.
                        val message = if (needApproval) {
                            getString(R.string.global_new_discussion_needapproval_tip_message)
                        } else topicTitle
                        val snackbar = Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG)
                        snackbar.setAction(
                            getString(if (needApproval) R.string.ok else R.string.view),
                            SnackbarActionListener(this, needApproval, topicId, topicTitle, newTopicForum)
                        )
                        // Adds 5dp of horizontal padding and -5dp of vertical padding, which pulls
                        // the content closer to the top and bottom edges.
                        val padding = ForumUtils.dpToPx(this, 5.0f)
                        val verticalPadding = ForumUtils.dpToPx(this, -5.0f)
                        snackbar.view.setPadding(padding, verticalPadding, padding, verticalPadding)
                        // 15000 ms replaces the LENGTH_LONG given to make, so the snackbar stays
                        // up for fifteen seconds.
                        snackbar.duration = 15000
                        snackbar.show()
                        val newTopicContext = NewTopicContext(this, null)
                        newTopicForum.let {
                            // The status load and sytaria search only start when the event carried
                            // a non-empty subforumid. The snackbar is shown either way.
                            if (!StringUtils.isEmpty(sytariaId)) {
                                ForumRequest(newTopicContext.activity, newTopicForum, MelvodexEngine.CallMethod.ASNC)
                                    .loadForumStatus(false, SytariaSearchCallback(newTopicContext, sytariaId))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses cached sytaria state keyed by sytariaId when it is present. Protected subforums never
     * go to the network and take the cache branch even when the cache holds nothing, so they
     * compose with a null state. A network failure also composes with a null state.
     */
    fun openSytaria(status: ForumStatus, sytaria: Sytaria) {
        // The cache branch below reads the map again instead of using this local. Both reads
        // return the same value, since nothing writes to the map in between on this thread.
        val state = sytariaCache[sytaria.sytariaId]
        // The network is only used for a sytaria that is uncached and not protected. A protected
        // sytaria always takes the cache branch, so it composes with a null state when nothing is
        // cached.
        if (state == null && !sytaria.isProtected) {
            // load from network
            Observable.create(
                SytariaOnSubscribe(
                    SytariaInfoLoader(status, this),
                    sytaria.sytariaId,
                    0
                ) as Action1<Emitter<SytariaState?>>, Emitter.BackpressureMode.BUFFER
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(
                    Action1<SytariaState?> { st ->
                        try {
                            progressDialog.dismiss()
                        } catch (ignored: Exception) {
                        }
                        // The login prompt appears only when the sytaria does not allow posting and
                        // the forum reports no login. composeInSytaria still runs right after the prompt.
                        if (!st!!.canPost && !status.isLogin) {
                            ForumLoginHelper(this@TKSelectForumToComposeTopicActivity).login(
                                status,
                                SytariaLoginCallback(this@TKSelectForumToComposeTopicActivity, sytaria)
                            )
                        } else {
                            // Only states that allow posting, or that were fetched while logged
                            // in, are cached. A sytaria that triggered the login prompt is fetched
                            // again on its next tap.
                            sytariaCache[sytaria.sytariaId] = st
                        }
                        GroupSearchSytariaToComposeTopicActivity.composeInSytaria(
                            this@TKSelectForumToComposeTopicActivity,
                            status,
                            sytaria,
                            st,
                            false,
                            0
                        )
                    },
                    Action1<Throwable?> {
                        try {
                            progressDialog.dismiss()
                        } catch (ignored: Exception) {
                        }
                        // A failed load caches nothing, so the next tap on the same sytaria tries
                        // the network again.
                        GroupSearchSytariaToComposeTopicActivity.composeInSytaria(
                            this@TKSelectForumToComposeTopicActivity,
                            status,
                            sytaria,
                            null,
                            false,
                            0
                        )
                    }
                )
        } else { // load from cache
            // Dismisses the dialog the caller showed before the status fetch, because this branch
            // finishes without any async work.
            try {
                progressDialog.dismiss()
            } catch (ignored: Exception) {
            }
            GroupSearchSytariaToComposeTopicActivity.composeInSytaria(
                this,
                status,
                sytaria,
                sytariaCache[sytaria.sytariaId],
                false,
                0
            )
        }
    }

}
