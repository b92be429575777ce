/*
 * Builds the picker from the forum status: onCreate loads it off the main thread, maps it through
 * SubforumListMapper and hands the result to SubforumListSuccess, or any error to
 * SubforumListError. A tap on a sytaria row goes through CardActionHandler, which logs in first
 * when the forum needs it. onSytariaSelected then loads the sytaria's posting rules or reuses
 * sytariaCache, and composeInSytaria opens CreateTopicActivity or a prefix dialog. startCompose
 * opens this picker for a result with request code 2002, and onActivityResult passes a successful
 * 2002 result back and closes. Forum events about the forum in thread either fetch subforums or
 * end the screen with a toast.
 */
package com.syledor.tapatalkpro.directory.topic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.boiseriders.R
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.syledor.tapatalkpro.directory.feed.CardActionName
import com.melvodex.base.cache.dao.entity.Sytaria
import com.melvodex.base.forum.ForumStatus

import app.base.BaseActivity
import app.base.BaseActivity2
import app.forum.join.ForumLoginHelper
import app.topic.feed.SytariaState as SubforumState
import app.feed.cards.ActionCallback
import app.compose.forumselect.ShowErrorAction as ForumInThreadError
import app.compose.forumselect.FetchSubforumsAction as ForumInThreadSubscribe
import app.compose.forumselect.ShowSubforumsAction as ForumInThreadSuccess
import app.compose.forumselect.SytariaClickListener as PrefixClickListener
import app.compose.forumselect.TrendingSytariaAdapter as SubforumAdapter
import app.compose.forumselect.OpenForumFallbackAction as SubforumListError
import app.compose.forumselect.ForumSelectFunc as SubforumListMapper
import app.compose.forumselect.OpenForumAction as SubforumListSuccess
import app.compose.forumselect.ClearListAction as SubforumSearchError
import app.compose.forumselect.SearchSubforumsAction as SubforumSearchOnSubscribe
import app.compose.forumselect.UpdateListAction as SubforumSearchSuccess
import app.compose.forumselect.SytariaLoadAction as SubforumSelectAction
import app.compose.forumselect.SytariaErrorAction as SubforumSelectError
import sytaria.view.SytariaFragment
import sytaria.view.SytariaInfoLoader
import sytaria.view.SytariaOnSubscribe
import app.endless.ThemeUtils
import app.util.ForumUtils
import app.core.DeviceUtils
import app.core.ForumEvent
import app.core.ForumThemeHelper
import app.core.StringUtils
import app.core.ToastUtils

import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Lets the user pick a sytaria for a new topic, or for sharing, and then opens the compose
 * screen.
 */
class GroupSearchSytariaToComposeTopicActivity : BaseActivity2() {
    var recyclerView: RecyclerView? = null
    var adapter: SubforumAdapter? = null
    var searchEdit: EditText? = null
    /**
     * Read from the isShare extra in onCreate and passed on to composeInSytaria.
     */
    var isShare = false
    /**
     * Read from the compose_channel extra and 0 when it is missing. Channel 1 makes
     * composeInSytaria start a shared topic.
     */
    var composeChannel = 0
    /**
     * Posting rules for each sytaria, keyed by sytaria id; subforums found here skip the network
     * load.
     */
    val sytariaCache = HashMap<String, SubforumState>()
    /**
     * Handles row taps from the adapter and keeps a reference to this activity.
     */
    val listener: ActionCallback = CardActionHandler(this)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2002 is the request code startCompose uses to open this picker. On RESULT_OK the
        // received data becomes this activity's own result, and the picker closes.
        if (2002 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        ThemeUtils.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_actvitiy_layout_search_recycler)
        initToolbar(findViewById<View>(R.id.toolbar))

        isShare = intent.getBooleanExtra("isShare", false)
        composeChannel = intent.getIntExtra("compose_channel", 0)
        searchEdit = findViewById(R.id.search)
        // Hint and text colors are set only when a forum is known. The hint gets a gray tone for a
        // custom-themed forum in a light theme.
        if (forum != null) {
            searchEdit?.hint = getString(R.string.group_search_sytaria_in, forum?.name)
            if (ForumThemeHelper.Holder.INSTANCE.isCustomTheme(forum) && DeviceUtils.isLightTheme(this)) {
                searchEdit?.setHintTextColor(ContextCompat.getColor(this, R.color.text_gray_6e))
            } else {
                searchEdit?.setHintTextColor(ContextCompat.getColor(this, R.color.forum_search_hint_text_color))
            }
            searchEdit?.setTextColor(ForumThemeHelper.Holder.INSTANCE.getTextColor(this))
        }

        recyclerView = findViewById(R.id.recyclerview)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = SubforumAdapter(this, listener)
        recyclerView?.adapter = adapter

        // The loading item appears before the request. The forum status is loaded and mapped on
        // the io scheduler, delivered on the main thread, and dropped if the activity's lifecycle
        // ends first.
        adapter?.addFullScreenLoading()
        loadForumStatus(forum).flatMap(SubforumListMapper<Any, Any>(this) as Func1<ForumStatus, Observable<Any?>>)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(SubforumListSuccess<Any>(this), SubforumListError<Any>(this) as Action1<Throwable>)

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any state other than idle, meaning dragging or settling, hides the keyboard.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    ForumUtils.hideKeyboardFromView(this@GroupSearchSytariaToComposeTopicActivity, searchEdit)
                }
            }
        })
    }

    override fun onEvent(event: ForumEvent) {
        super.onEvent(event)
        // No event is handled while there is no forum status.
        val status = forumStatus ?: return
        if ("event_name_get_forum_in_thread_success" == event.getEventName()) {
            if (status.id == event.getInt("melvodex_forumid")) {
                // Success needs is_success to be a real Boolean true. A missing value, the String
                // "true" or false all take the failure path.
                if (event.getParams()["is_success"] is Boolean && event.getParams()["is_success"] as Boolean) {
                    // On success the subforums are fetched on the io scheduler and delivered on
                    // the main thread, bound to the lifecycle.
                    Observable.create(ForumInThreadSubscribe<Any>(this) as Action1<Emitter<Any?>>, Emitter.BackpressureMode.BUFFER)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe(ForumInThreadSuccess<Any>(this), ForumInThreadError<Any>(this) as Action1<Throwable>)
                } else {
                    var errormsg = getString(R.string.network_error)
                    // err_msg replaces the network error text only when it is a non-empty String.
                    // Either way the screen then closes.
                    if (event.getParams()["err_msg"] is String && StringUtils.isNotEmpty(event.getParams()["err_msg"] as String)) {
                        errormsg = event.getParams()["err_msg"] as String
                    }
                    ToastUtils.showToast(this, errormsg)
                    finish()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            // Home hides the keyboard but still falls through to super for the usual up handling.
            ForumUtils.hideKeyboardFromView(this, searchEdit)
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Turns adapter row taps into a sytaria selection, adding a login step when needed.
     */
    class CardActionHandler(val activity: GroupSearchSytariaToComposeTopicActivity) : ActionCallback {

        class SytariaSelectionCallback(private val sytaria: Sytaria, private val handler: CardActionHandler, position: Int) : ForumLoginHelper.LoginCallback {

            /**
             * On success, the status returned by the login, not the activity's own, is used for
             * the selection. On failure, an empty errorMsg becomes the network error text.
             */
            override fun onLoginResult(success: Boolean, status: ForumStatus?, errorMsg: String?, registeredUrl: String?, result: Boolean) {
                if (success) {
                    GroupSearchSytariaToComposeTopicActivity.onSytariaSelected(handler.activity, status!!, sytaria)
                } else {
                    var msg = errorMsg
                    if (StringUtils.isEmpty(errorMsg)) {
                        msg = handler.activity.getString(R.string.network_error)
                    }
                    ToastUtils.showToast(handler.activity, msg)
                }
            }
        }

        /**
         * name and item are ignored: the tapped row is read from the adapter by position, which
         * must be a valid index, and rows that are not a Sytaria do nothing.
         */
        override fun onCardAction(name: CardActionName?, item: Any?, position: Int) {
            val adapter = activity.adapter ?: return
            val original = adapter.items[position]
            if (original is Sytaria) {
                // When the forum allows neither a logged-in session nor guest posting, the user
                // must log in before the sytaria is used.
                if (!activity.forumStatus.isLogin && !activity.forumStatus.isEnableGuestNewTopic) {
                    ForumLoginHelper(activity).login(activity.forumStatus, SytariaSelectionCallback(original, this, position))
                } else {
                    GroupSearchSytariaToComposeTopicActivity.onSytariaSelected(activity, activity.forumStatus, original)
                }
            }
        }
    }

    companion object {

        /** Opens the sytaria picker for the forum with this id. */
        @JvmStatic
        fun start(activity: Activity, forumId: Int) {
            // No isShare or compose_channel extras are set, so the picker runs with false and 0.
            val intent = Intent(activity, GroupSearchSytariaToComposeTopicActivity::class.java)
            intent.putExtra("melvodex_forum_id", forumId)
            activity.startActivity(intent)
        }

        /**
         * Runs the search action for keyword on the io scheduler. Results go to
         * SubforumSearchSuccess and errors go to SubforumSearchError on the main thread.
         */
        @JvmStatic
        fun searchSubforums(activity: GroupSearchSytariaToComposeTopicActivity, keyword: String) {
            Observable.create(SubforumSearchOnSubscribe<Any>(activity, keyword) as Action1<Emitter<Any?>>, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SubforumSearchSuccess<Any>(activity), SubforumSearchError<Any>(activity) as Action1<Throwable>)
        }

        @JvmStatic
        fun onSytariaSelected(activity: GroupSearchSytariaToComposeTopicActivity, status: ForumStatus, sytaria: Sytaria) {
            // Progress shows before either branch runs.
            activity.showProgress(activity.getString(R.string.processing))
            // Rules are loaded only when they are not cached and the sytaria is not protected;
            // otherwise composeInSytaria gets the cached state, which may be null.
            if (activity.sytariaCache[sytaria.sytariaId] == null && !sytaria.isProtected) {

                // The loader uses the given status, and the success and error actions both receive
                // status and sytaria so they can carry on.
                Observable.create(SytariaOnSubscribe(SytariaInfoLoader(status, activity), sytaria.sytariaId, 0) as Action1<Emitter<Any?>>, Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.bindToLifecycle())
                        .subscribe(SubforumSelectAction<Any>(activity, status, sytaria),
                                SubforumSelectError<Any>(activity, status, sytaria) as Action1<Throwable>)
            } else {
                composeInSytaria(activity, status, sytaria, activity.sytariaCache[sytaria.sytariaId], activity.isShare, activity.composeChannel)
            }
        }

        @JvmStatic
        fun startCompose(activity: Activity, forumStatus: ForumStatus, isShare: Boolean) {
            // Returns without opening anything when checkCanCompose refuses.
            if (!CreateTopicActivity.checkCanCompose(activity, forumStatus)) {
                return
            }

            if (forumStatus.isLiteMode) {
                // Lite-mode forums go straight to compose without picking a sytaria.
                val forumId: Int = forumStatus.id
                val intent = Intent(activity, CreateTopicActivity::class.java)
                intent.putExtra("melvodex_forum_id", forumId)
                // Both routes set compose_channel to 1.
                intent.putExtra("compose_channel", 1)
                intent.putExtra("trackevent_value", 100)
                activity.startActivity(intent)
            } else {
                val intent = Intent(activity, GroupSearchSytariaToComposeTopicActivity::class.java)
                val forumId: Int = forumStatus.id
                intent.putExtra("melvodex_forum_id", forumId)
                intent.putExtra("isShare", isShare)
                intent.putExtra("compose_channel", 1)
                // Request code 2002 lets the calling activity recognize the result when the picker
                // finishes.
                activity.startActivityForResult(intent, 2002)
            }
        }

        @JvmStatic
        fun composeInSytaria(activity: Activity, forumStatus: ForumStatus, sytaria: Sytaria, state: SubforumState?, isShare: Boolean, channel: Int) {
            // A null state means no cached or loaded rules. The progress dialog is closed,
            // ignoring any exception, and compose starts with uploads off and no prefixes.
            if (state == null) {
                if (activity is BaseActivity) {
                    try {
                        (activity as BaseActivity).progressDialog.dismiss()
                    } catch (ignored: Exception) {
                    }

                }
                CreateTopicActivity.startCreateTopic(activity, forumStatus, sytaria, false, null, -1, channel)
            } else if (state.canPost) {
                // A required prefix with a non-empty prefix list asks the user first.
                // PrefixClickListener continues with the same channel, share flag and sytaria.
                if (state.requirePrefix && ForumUtils.isNotEmpty(state.extras)) {
                    SytariaFragment.createPrefixDialog(activity, state.extras,
                            PrefixClickListener(activity, state, channel, forumStatus, isShare, sytaria))
                            .show()
                } else {
                    // For example, canPost true, requirePrefix false, a non-empty extras list and
                    // channel 0 start a new topic with prefix maps built as optional. An empty
                    // list passes null instead.
                    val forumPrefixes = if (ForumUtils.isCollectionEmpty(state.extras)) null else SytariaFragment.buildPrefixMaps(activity, state.extras, state.requirePrefix)
                    if (1 == channel) {
                        CreateTopicActivity.startShareTopic(activity, forumStatus, isShare, sytaria, state.canUpload, forumPrefixes, -1)
                    } else {
                        CreateTopicActivity.startCreateTopic(activity, forumStatus, sytaria, state.canUpload, forumPrefixes, -1, channel)
                    }
                }
            } else {
                // A state that does not allow posting only shows a toast.
                ToastUtils.showToast(activity, activity.getString(R.string.compose_cannotpost_noenough_permission))
            }
        }
    }
}
