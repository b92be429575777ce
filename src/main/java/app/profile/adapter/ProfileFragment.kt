/*
 * Shows a forum member's profile in a RecyclerView and builds the options menu of actions on that
 * member. onActivityCreated reads the fragment arguments, wires the adapter and calls
 * loadForumStatus. That method resolves the ForumStatus on an IO thread, creates and starts a
 * ProfilePresenterImpl, then fetches the user and hands it to ProfileLoadSubscriber on the main
 * thread. The fields forumStatus, forumUser, username, userId and isBan drive
 * onPrepareOptionsMenu, and onOptionsItemSelected maps each menu id to a screen or to a request
 * whose result updates forumUser and redraws the adapter. reloadProfile clears the loaded user and
 * the adapter items and runs the same load path again after login events or an OK result from the
 * ban screen.
 */
package app.profile.adapter

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import app.feed.BanUserRequest
import app.user.follow.FollowUserEmitter
import app.user.follow.FollowUserTask
import app.forum.subscribe.ApproveUserRequest
import app.base.BaseActivity
import app.base.BaseActivity2
import app.util.ForumUtils
import app.cache.ForumCookieStore
import app.feed.helper.FeedHelper
import app.follow.FollowRequest
import app.forum.sectiontitle.ConfirmCallback
import app.profile.avatar.view.ProfileFragmentView
import app.profile.avatar.view.ProfilePresenter
import app.profile.avatar.upload.AvatarErrorHandler
import app.profile.avatar.upload.AvatarSubscriber
import app.profile.avatar.upload.AvatarLoader
import app.profile.avatar.upload.ProfilePresenterImpl
import account.request.ForumFetcher
import app.request.IgnoreUserAction
import account.request.UserActionRequest
import app.constants.UserSession
import app.lifecycle.BaseFragment
import app.upload.UploadSubscriber
import app.core.ColorUtils
import app.core.ForumEvent
import app.core.ForumManager
import app.core.ListUtils
import app.core.StringUtils
import app.core.ToastUtils
import app.banner.animation.DividerItemDecoration

import com.boiseriders.R

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity
import com.syledor.tapatalkpro.activity.forum.profile.ManagePasswordAndEmailActivity
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager
import com.syledor.tools.uploadservice.UploadManager
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.cache.file.ForumCookiesCache
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.ForumUser
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.MelvoDexLoading
import com.trello.rxlifecycle.android.FragmentEvent

import java.io.Serializable

import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Implements ProfileFragmentView, so the presenter and the avatar subscribers can reach this
 * fragment and its host through getFragment and getHostActivity.
 */
class ProfileFragment : BaseFragment(), ProfileFragmentView{
    /**
     * Assigned in onActivityCreated. setActionBarTitle, onOptionsItemSelected and
     * onPrepareOptionsMenu check isInitialized before touching it, because they can run earlier.
     */
    lateinit var baseActivity: BaseActivity
    @JvmField var forumId = 0
    /**
     * Taken from a ProfilesActivity host in onActivityCreated and replaced by the status that
     * loadForumStatus resolves. While it is null, onPrepareOptionsMenu adds no items.
     */
    @JvmField var forumStatus: ForumStatus? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var loadingView: MelvoDexLoading? = null
    /**
     * Created in onActivityCreated before loadForumStatus runs, because loadForumStatus sets the
     * adapter's listeners as soon as it has subscribed.
     */
    lateinit var adapter: UserInfoAdapter
    @JvmField var userBean: UserBean? = null
    /**
     * The profile currently shown. It is null until a fetch succeeds and is set back to null by
     * reloadProfile. Menu actions that read it assume a user has been loaded.
     */
    @JvmField var forumUser: ForumUser? = null
    @JvmField var username: String? = null
    @JvmField var userId: String? = null
    @JvmField var melvodexUserId = 0
    @JvmField var avatarUrl: String? = null
    @JvmField var actionBar: ActionBar? = null
    lateinit var layoutManager: CustomizeLinearLayoutManager
    @JvmField var presenter: ProfilePresenter? = null
    /**
     * Set in onActivityCreated when either the forum user id or the bundle's second user id
     * matches the logged-in user. Once set, it is never reset to false.
     */
    @JvmField var isSelf = false
    /**
     * Starts false. onPrepareOptionsMenu offers Ban only while both this flag and forumUser.isBan
     * are false, and the flag is also passed to BanUserActivity.
     */
    @JvmField var isBan = false
    /**
     * Read from the arguments and set to true after a successful approval in approveMember.
     */
    @JvmField var isApproved = true
    /**
     * Casts to BaseActivity2?, so a detached fragment returns null, while a host of any other type
     * throws ClassCastException.
     */
    override fun getHostActivity(): Activity? {
        return getActivity() as BaseActivity2?
    }
    /**
     * Loads in two stages. ForumFetcher resolves the forum for forumId, and flatMap turns it into
     * a ForumStatus through the status manager. Both stages run on IO and deliver to the main
     * thread.
     */
    fun loadForumStatus() {
        ForumFetcher(baseActivity).loadForum(forumId)
            .flatMap(object : Func1<MelvodexForum, Observable<ForumStatus>> {
                override fun call(forum: MelvodexForum): Observable<ForumStatus> {
                    return app.core.ForumStatusManager.Holder.instance.getForumStatus(baseActivity, forum)
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : Subscriber<Any?>(){
                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    // Hides the spinner that onActivityCreated or reloadProfile showed. An error
                    // without a message is shown as an empty string.
                    loadingView!!.visibility = View.GONE
                    ToastUtils.showErrorMessage(this@ProfileFragment.baseActivity, e?.message ?: "")
                }

                override fun onNext(result: Any?) {
                    val status = result as ForumStatus
                    // A new presenter is built on every load, so each reload replaces the previous
                    // one. onDestroy clears only the latest presenter's ref.
                    presenter = ProfilePresenterImpl(this@ProfileFragment, status)
                    (presenter as ProfilePresenterImpl).start()
                    // Assigned before the user request is built, so UserActionRequest receives the
                    // newly loaded status rather than the one the host supplied.
                    forumStatus = status
                    // If a user object from an earlier load is still held, its custom fields are
                    // emptied before the new fetch. After reloadProfile, forumUser is null and
                    // this step is skipped.
                    if (forumUser != null) {
                        if (!ForumUtils.isCollectionEmpty(forumUser!!.customField)) {
                            forumUser!!.customField.clear()
                        }
                    }
                    var token:UserActionRequest = UserActionRequest(this@ProfileFragment.baseActivity, this@ProfileFragment.forumStatus)
                    // Looks the user up by the username and userId from the arguments. The result
                    // goes to ProfileLoadSubscriber, bound to the fragment lifecycle.
                    token.fetchUser(username,userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this@ProfileFragment.bindToLifecycle())
                        .subscribe(ProfileLoadSubscriber(this@ProfileFragment))

                }

            })
        // Runs on every call, so each reload replaces the adapter's action and view listeners with
        // new instances bound to this fragment.
        val actionListener = ProfileActionListener(this)
        adapter.actionListener = actionListener
        val viewListener = ProfileViewListener(this)
        adapter.viewListener = viewListener

    }
    /**
     * Order matters here. forumUser is nulled and the items are cleared before the spinner is
     * shown and loading starts, so a menu rebuilt during the fetch takes the branch that checks
     * forumUser before using it.
     */
    fun reloadProfile() {
        forumUser = null
        adapter.items.clear()
        loadingView!!.visibility = View.VISIBLE
        loadForumStatus()
    }

    /**
     * When the user confirms, the dialog builds a BanUserRequest for the loaded user's id and
     * calls m_unban_user on its engine, with the request's userName as the only parameter. Cancel
     * only dismisses the dialog.
     */
    fun showLiftBanDialog() {
        AlertDialog.Builder(baseActivity)
            .setTitle(baseActivity.getResources().getString(R.string.profiles_lift_dialog_title))
            .setMessage(baseActivity.getResources().getString(R.string.profiles_lift_dialog_message))
            .setPositiveButton(baseActivity.getResources().getString(R.string.profiles_lift_dialog_lift_ban),
                object: DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Requires forumUser to be loaded when the lift button is pressed.
                        val request = BanUserRequest(this@ProfileFragment.baseActivity, this@ProfileFragment.forumStatus, forumUser!!.getId())
                        request.listener = object : BanUserRequest.UnbanListener {
                            override fun onUnbanUser(success: Boolean) {}
                        }
                        val params = java.util.ArrayList<Any?>()
                        params.add(request.userName)
                        request.engine.call("m_unban_user", params)
                    }
                })
            .setNegativeButton(baseActivity.getResources().getString(R.string.cancel), null)
            .create()
            .show()
    }

    companion object{
        /**
         * The bundle keys written here must match the ones read in onActivityCreated;
         * "melvodex_userId" is not set here, so it reads as 0 unless a caller adds it.
         */
        @JvmStatic fun newInstance(
            id: Int,
            username: String?,
            userId: String?,
            url: String?,
            isApproved: Boolean
        ): ProfileFragment {
            val mBundle = Bundle()
            var mFragment = ProfileFragment()
            mBundle.putInt("melvodex_forum_id", id)
            mBundle.putString("username", username)
            mBundle.putString("userId", userId)
            mBundle.putString("avatar_url", url)
            mBundle.putBoolean("is_approved", isApproved)
            mFragment.arguments = mBundle
            return mFragment
        }
        @JvmStatic fun openLiftBanDialog(fragment: ProfileFragment) {
            fragment.showLiftBanDialog()
        }
        @JvmStatic fun refreshProfile(fragment: ProfileFragment) {
            fragment.reloadProfile()
        }
        /**
         * Builds a UserBean from the forum id, the username and the parsed userId.
         * FollowUserEmitter receives the logged-in user id only when forumStatus.isLogin is true
         * and null otherwise, and UserInfoSubscriber gets the result. Requires forumStatus to be
         * loaded.
         */
        @JvmStatic fun loadUserDetails(fragment: ProfileFragment) {
            var bean = UserBean()
            bean.fid = fragment.forumStatus!!.id
            bean.forumUsername = fragment.username
            bean.fuid = ListUtils.parseInt(fragment.userId)
            var task:FollowUserTask = FollowUserTask(fragment.baseActivity)
            var userId:String? = null
            if (fragment.forumStatus!!.isLogin)
                userId = fragment.forumStatus!!.userId
            Observable.create(FollowUserEmitter(task, bean, userId) as Action1<Emitter<UserBean>>, Emitter.BackpressureMode.BUFFER)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle())
                .subscribe(UserInfoSubscriber(fragment))
        }
        /**
         * A password can be changed only when the account is not bound to a Melvodex id and was
         * created through SSO login or registration.
         */
        @JvmStatic fun canChangePassword(forumStatus: ForumStatus): Boolean {
            return (!forumStatus.isHasBindTid &&
                    (forumStatus.isSsoLogin || forumStatus.isRegister))
        }
        /**
         * Acts as a toggle. An already followed user gets a confirmation dialog whose OK goes to
         * UnfollowConfirmListener. Otherwise the follow is applied locally first and then sent
         * with FollowRequest. Nothing happens while userBean is null.
         */
        @JvmStatic fun followUser(fragment: ProfileFragment) {
            if (fragment.userBean == null) {
                return
            }
            if (fragment.userBean!!.isFollowing()) {
                var builder:AlertDialog.Builder = AlertDialog.Builder(fragment.baseActivity)
                builder.setMessage(fragment.getString(R.string.unfollow_confirm_text))
                builder.setPositiveButton(fragment.getString(R.string.ok), UnfollowConfirmListener(fragment))
                builder.create().show()
            } else if (fragment.userBean != null) {
                // The local bean changes before the request returns. For example, a follower count
                // of 12 shows 13 at once, and header row 0 is redrawn without waiting for the
                // server.
                fragment.userBean!!.setIsFollowing(true)
                var bean: UserBean? = fragment.userBean
                bean!!.setFollowerCount(bean.getFollowerCount() + 1)
                MelvodexTracker.getInstance().trackEvent("Forum Profile: Follow")
                // Bound to baseActivity's lifecycle rather than the fragment's, so the request is
                // tied to the host activity.
                FollowRequest(fragment.baseActivity, fragment.forumStatus!!.melvodexForum)
                    .updateFollowing(fragment.userBean!!.fuid, fragment.username, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.baseActivity.bindToLifecycle())
                    .subscribe(UnfollowResultSubscriber(fragment))
                var userAdapter = fragment.adapter
                userAdapter.profileUser = fragment.userBean
                userAdapter.notifyItemChanged(0)
                // Broadcasts a follow-update message so other screens listening for it can
                // refresh.
                ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_follow_user")
            }
        }
    }



    fun setActionBarTitle(title: String?) {
        // setActionBarTitle can be called from onHiddenChanged before onActivityCreated has assigned
        // baseActivity.
        if (!this::baseActivity.isInitialized) {
            return
        }
        // actionBar comes from getSupportActionBar in onActivityCreated and must be non-null here.
        actionBar!!.title = title
        // Only a flat bar is raised, to 2dp converted to pixels; for example, that is 6px at
        // density 3. A non-zero elevation is left unchanged.
        if (actionBar!!.elevation == 0.0f) {
            actionBar!!.elevation = ForumUtils.dpToPx(this.baseActivity, 2.0f).toFloat()
        }
    }
    /**
     * Clears both the user's icon and avatarUrl, which onUserLoaded uses as a fallback, then
     * redraws every row.
     */
    override fun onAvatarRemoved() {
        forumUser!!.iconUrl = null
        avatarUrl = null
        adapter.notifyDataSetChanged()
    }

    /**
     * Runs after onCreateView, so recyclerView and loadingView are already set when dereferenced
     * here. The host must be a BaseActivity or the cast throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val tempActivity = getActivity() as BaseActivity

        this.baseActivity = tempActivity
        // Only a ProfilesActivity host supplies an initial forumStatus. Otherwise the status stays
        // null until loadForumStatus finishes, and the isSelf check and UserInfoAdapter below see
        // null.
        if (tempActivity is ProfilesActivity) {
            this.forumStatus = tempActivity.forumStatus
        }
        var bundle = getArguments()

        if (bundle != null) {
            forumId = bundle.getInt("melvodex_forum_id")
            username = bundle.getString("username")
            userId = bundle.getString("userId")
            avatarUrl = bundle.getString("avatar_url")
            if (!StringUtils.isEmpty(userId)) {
                val status = forumStatus
                // Viewing your own profile is detected either by the forum user id matching the
                // logged-in one or by the Melvodex user id matching the session.
                if (status != null && userId == status.userId.toString()) {
                    isSelf = true
                }
            }
            // getInt yields 0 when this key is absent.
            melvodexUserId = bundle.getInt("melvodex_userId")
            if (melvodexUserId == UserSession.getInstance().getMelvodexUserId()) {
                isSelf = true
            }
            // getBoolean defaults to false when the key is missing, which overrides the field's
            // initial true.
            isApproved = bundle.getBoolean("is_approved")
        }


        actionBar = tempActivity.getSupportActionBar()
        // baseActivity is assigned by now, so the title is actually set on this call.
        setActionBarTitle(username)
        loadingView!!.visibility = View.VISIBLE

        // The adapter receives forumStatus as it is at this moment, which may be null for hosts
        // other than ProfilesActivity.
        adapter = UserInfoAdapter(this, forumStatus)
        layoutManager = CustomizeLinearLayoutManager(baseActivity)
        recyclerView!!.setBackgroundColor(
            ColorUtils.getThemeColor(
                baseActivity, R.color.glay_e8e8e8,
                R.color.all_black
            )
        )
        recyclerView!!.setLayoutManager(layoutManager)
        recyclerView!!.setAdapter(adapter)
        // A position is both spaced and elevated exactly when the adapter reports it as the last
        // of a run. The index -1 appends this decoration after any existing ones.
        recyclerView!!.addItemDecoration(DividerItemDecoration(object : DividerItemDecoration.StickyHeaderCallback {
            override fun isSpaced(position: Int): Boolean {
                return adapter.isLastOfRun(position)
            }

            override fun isElevated(position: Int): Boolean {
                return adapter.isLastOfRun(position)
            }
        }), -1)
        ProgressDialog(baseActivity)
        // Loading starts only after the adapter exists, because loadForumStatus sets its
        // listeners.
        loadForumStatus()
        MelvodexTracker.getInstance().trackEvent("Forum Profile: View")


    }



    /**
     * Routes avatar picker results through the presenter. Separately, it reloads the profile when
     * request code 500 returns OK; that is the code onOptionsItemSelected uses to start
     * BanUserActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {

        super.onActivityResult(requestCode, resultCode, intent)
        val currentPresenter = presenter
        if (currentPresenter != null) {
            // Assumes the presenter is the ProfilePresenterImpl that loadForumStatus created.
            val presenterImpl = currentPresenter as ProfilePresenterImpl
            // Cancelled or failed pickers fall through and leave the profile untouched.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == presenterImpl.requestCodeCamera) {
                    val profileView = presenterImpl.getTarget()
                    if (profileView != null) {
                        val fragment = profileView.getFragment() as BaseFragment?
                        if (fragment != null) {
                            val fragmentActivity = fragment.activity
                            if (fragmentActivity != null) {
                                Observable.create(AvatarLoader<Emitter<Image>>(fragmentActivity, fragment, presenterImpl),
                                    Emitter.BackpressureMode.BUFFER)
                                    .subscribeOn(Schedulers.io())
                                    .compose(fragment.bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(AvatarSubscriber<Image>(fragment, presenterImpl), Action1<Throwable> { AvatarErrorHandler.call(it) })
                            }
                        }
                    }
                } else if (requestCode == presenterImpl.requestCodeGallery && intent != null) {
                    val profileView = presenterImpl.getTarget()
                    if (profileView != null) {
                        val hostActivity = profileView.getHostActivity() as BaseActivity2?
                        if (hostActivity != null) {
                            val image = intent.getSerializableExtra("image") as Image
                            val applicationContext = hostActivity.applicationContext
                            val manager = UploadManager(applicationContext, presenterImpl.forumStatus)
                            val uploadCallback = presenterImpl.ImageUploadCallback()
                            Observable.create(Action1<Emitter<java.io.InputStream>> { emitter -> manager.resizeAvatar(image, emitter) },
                                Emitter.BackpressureMode.BUFFER)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(UploadSubscriber(manager, uploadCallback, image))
                        }
                    }
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 500) {
            reloadProfile()
        }
    }

    /**
     * Reapplies horizontal padding from the dimension resource for the new configuration, with top
     * and bottom padding set to 0.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        if (recyclerView != null) {
            val padding = resources.getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
            recyclerView!!.setPadding(padding, 0, padding, 0)
        }
    }


    /**
     * Only inflates the layout and caches the list and the spinner; all setup waits for
     * onActivityCreated.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val inflate = layoutInflater.inflate(R.layout.profilesview, viewGroup, false)
        recyclerView = inflate.findViewById(R.id.profile_topic)
        loadingView = inflate.findViewById(R.id.progress)

        return inflate
    }

    /**
     * Clears the ref of the presenter created by the most recent load.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            (presenter as ProfilePresenterImpl).ref.clear()
        }
    }

    /**
     * Two kinds of event reload the profile. A login-request or profile-refresh event for this
     * forum first replaces forumStatus with the manager's stored status. A continue-as-guest event
     * whose forumid parameter equals this forum's id reloads with the current status.
     */
    override fun onEvent(forumEvent: ForumEvent) {
        if ("com.syledor.tapatalkpro.activity|login_request" == forumEvent.getEventName() || "event_name_profile_refresh" == forumEvent.getEventName()) {
            val intValue = forumEvent.getInt("forumid")
            // Events for other forums, and events that arrive before any status is known, are
            // ignored.
            if (forumStatus == null || !forumStatus!!.id.equals(intValue)) return
            forumStatus = ForumManager.ForumStatusManager.instance.getForumStatus(intValue)
            reloadProfile()
        }
        // For this event, getParams() and its forumid entry must be present.
        if ("com.syledor.tapatalkpro.activity|continue_as_guest" == forumEvent.getEventName() && forumStatus != null && forumEvent.getParams()!!["forumid"]!!.equals(forumStatus!!.id)) {
            reloadProfile()
        }
    }

    /**
     * Restores the username title whenever the fragment becomes visible. Hiding the fragment
     * leaves the title as it is.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setActionBarTitle(username)
        }
    }

    /**
     * Dispatches on menu ids. Ids 0, 1 and 2 open ManagePasswordAndEmailActivity, passing the id
     * itself as the last argument. 4 opens EditProfileFragment, 1060 starts a message, 54 and 55
     * ban or lift a ban, 57 toggles ignore, and 59 or 60 approve. Branches that don't return, such
     * as 4 and home, fall through to super.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (this::baseActivity.isInitialized) {
            val itemId = menuItem.getItemId()
            if (0 == itemId) {
                ManagePasswordAndEmailActivity.start(baseActivity, forumStatus!!.id.toInt(), 0)
                return true
            } else if (1 == itemId) {
                ManagePasswordAndEmailActivity.start(baseActivity, forumStatus!!.id.toInt(), 1)
                return true
            } else if (2 == itemId) {
                ManagePasswordAndEmailActivity.start(baseActivity, forumStatus!!.id.toInt(), 2)
                return true
            } else if (4 == itemId) {
                MelvodexTracker.getInstance().trackEvent("edit_forum_profile")
                // The user's editFields go to the edit fragment as a Serializable under
                // "customFields". The host must be a ProfilesActivity for the cast to succeed.
                val editFields = forumUser!!.editFields
                var editProfileFragment = EditProfileFragment()
                val bundle = Bundle()
                bundle.putSerializable("customFields", editFields as Serializable?)
                editProfileFragment.setArguments(bundle)
                (baseActivity as ProfilesActivity).showFragment(editProfileFragment)
            } else if (1060 == itemId) {
                // Starts a conversation or a private message with the viewed user, depending on
                // isSupportConversation. Only the name and the avatar are filled into the bean.
                val bean = UserBean()
                bean.forumUsername = forumUser!!.getName()
                bean.forumAvatarUrl = forumUser!!.getIconUrl()
                if (forumStatus!!.isSupportConversation) {
                    CreateMessageActivity.startConversation(baseActivity, forumStatus!!.id, bean, null)
                } else {
                    CreateMessageActivity.startMessage(baseActivity, forumStatus!!.id, bean, null)
                }
                return true
            } else if (android.R.id.home == itemId) {
                baseActivity.finish()
            } else if (55 == itemId) {
                showLiftBanDialog()
                return true
            } else if (54 == itemId) {
                // Started from baseActivity with request code 500, the code onActivityResult
                // checks before reloading after a ban change.
                var banUserActivityIntent = Intent(baseActivity, BanUserActivity::class.java)
                banUserActivityIntent.putExtra("username", username)
                banUserActivityIntent.putExtra("melvodex_forum_id", forumStatus!!.id)
                banUserActivityIntent.putExtra("isBan", isBan)
                baseActivity.startActivityForResult(banUserActivityIntent, 500)
                return true
            }
            else if (57 == menuItem.getItemId()) {
                // Ignore toggle. IgnoreUserAction gets 0 when the user is currently ignored and 1
                // otherwise, and the result's ok flag decides whether forumUser and the forum's
                // ignored-uid list change.
                var actions  = UserActionRequest(baseActivity, forumStatus)
                if (forumUser!!.isIgnoreUser()) {
                    Observable.create(IgnoreUserAction(actions, userId, 0), Emitter.BackpressureMode.BUFFER)!!
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(object : Subscriber<Any?>() {
                            override fun onCompleted() {
                            }

                            override fun onError(e: Throwable?) {

                            }

                            override fun onNext(o: Any?) {
                                val result = o as UserActionRequest.UserActionResult
                                if (result.ok) {
                                    forumUser!!.setIgnoreUser(false)
                                    // userId is removed from the ignored list only if it is
                                    // present. The server message is shown whether or not the call
                                    // succeeded.
                                    if (forumStatus!!.getIgnoredUidList().contains(userId)) forumStatus!!.getIgnoredUidList().remove(userId)
                                }
                                adapter.notifyDataSetChanged()
                                if (!StringUtils.isEmpty(result.message)) ToastUtils.showMessage(baseActivity, result.message)
                                // Rebuilds the menu so that item 57 switches between the ignore
                                // and unignore titles.
                                baseActivity.invalidateOptionsMenu()
                            }
                        })
                } else {
                    Observable.create(IgnoreUserAction(actions, userId, 1), Emitter.BackpressureMode.BUFFER)!!
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(object : Subscriber<Any?>() {
                            override fun onCompleted() {
                            }

                            override fun onError(e: Throwable?) {
                            }

                            override fun onNext(o: Any?) {
                                val result = o as UserActionRequest.UserActionResult
                                // On success the uid joins the forum's ignored list and a toast
                                // names the user. On failure only the server message is shown, and
                                // the adapter is not redrawn.
                                if (result.ok) {
                                    forumUser!!.setIgnoreUser(true)
                                    forumStatus!!.getIgnoredUidList().add(userId)
                                    Toast.makeText(
                                        baseActivity,
                                        String.format(
                                            baseActivity.getResources().getString(R.string.ignore_user_success), forumUser!!.getName()
                                        ), Toast.LENGTH_SHORT
                                    ).show()
                                    adapter.notifyDataSetChanged()
                                } else {
                                    Toast.makeText(baseActivity, result.message, Toast.LENGTH_SHORT).show()
                                }

                                baseActivity.invalidateOptionsMenu()
                            }
                        })
                }

            } else if (59 == menuItem.getItemId() || 60 == menuItem.getItemId()) {
                // Both ids call approveMember on the loaded user with approve set to true.
                approveMember(forumUser!!, true)
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Confirmation callback for the dialog that approveMember shows when a request comes back
     * without moderator login. It stores the forum's current cookies in ForumCookieStore, keyed by
     * the forum URL and user name, then retries approveMember with the same arguments.
     */
    inner class ApproveMemberCallback(var targetUser:ForumUser, var approve:Boolean): ConfirmCallback{
        override fun onConfirm() {

            var key = ForumCookieStore.getCacheKey(this@ProfileFragment.baseActivity, forumStatus!!.melvodexForum.url, forumStatus!!.melvodexForum.userNameOrDisplayName)
            var cache = ForumCookiesCache()
            cache.writeTime = System.currentTimeMillis()
            // 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes, counted from writeTime.
            cache.saveForTime = 30 * 60 * 1000L
            cache.cookies = forumStatus!!.cookies
            ForumCookieStore.save(key, cache)
            approveMember(targetUser,approve)
        }

    }

    /**
     * Group 0 is removed first so that items from earlier calls don't pile up. The menu is rebuilt
     * from the current fields each time invalidateOptionsMenu runs.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.removeGroup(0)
        if (!this::baseActivity.isInitialized) {
            return
        }
        if (forumStatus != null) {
            if (forumStatus!!.isNormalLoginUser) {
                // This branch is also taken while forumUser is null, which keeps the other-user
                // branch from running without a loaded user. The account items inside it
                // additionally need currentUserName to equal username, ignoring case.
                if (userId.equals(forumStatus!!.userId, ignoreCase = true) || forumUser == null) {
                    if (this.forumStatus!!.currentUserName != null && this.forumStatus!!.currentUserName.equals(
                            username, ignoreCase = true
                        )
                    ) {
                        if (forumUser != null) {
                            val editFields = forumUser!!.editFields
                            // Edit profile appears only when the loaded user has at least one edit
                            // field.
                            if (editFields != null && editFields.size > 0) {
                                menu.add(0, 4, 0, baseActivity.getString(R.string.edit_profile))
                                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                            }
                        }
                        // Orders 1, 2 and 3 place reset password, change password and update email
                        // after edit profile.
                        if (canChangePassword(this.forumStatus!!)) {
                            menu.add(0, 2, 1, baseActivity.getString(R.string.melvodex_resetpassword))
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                            menu.add(0, 0, 2, baseActivity.getString(R.string.change_password))
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        }
                        if (!forumStatus!!.isHasBindTid) {
                            menu.add(0, 1, 3, baseActivity.getString(R.string.update_email))
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        }
                    }
                } else {
                    // Approve (59) is offered only when the viewer's userType is admin and the
                    // loaded user's identity is unapproved.
                    if ("admin" == forumStatus!!.userType) {
                        val identity = forumUser!!.getUserIdentity()
                        when (identity) {
                            "unapproved" -> menu.add(
                                0,
                                59,
                                0,
                                baseActivity.getString(R.string.ForumMenuAdapter_topic_menu_approve)
                            )
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        }
                    }
                    // Ban (54) is shown while neither the loaded user nor isBan marks a ban.
                    // Otherwise Lift ban (55) is shown, but only on forums where isXF or the
                    // forum's isTtg is set.
                    if (forumUser!!.isCanBan) {
                        if (!forumUser!!.isBan && !isBan) {
                            val register_onBan = menu.add(0, 54, 0, baseActivity.getString(R.string.ban))
                            register_onBan.setIcon(R.drawable.bubble_ban_dark)
                            register_onBan.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        } else {
                            if (forumStatus!!.isXF || forumStatus!!.melvodexForum.isTtg) {
                                val unBan = menu.add(0, 55, 0, baseActivity.getString(R.string.profiles_lift_dialog_lift_ban))
                                unBan.setIcon(R.drawable.bubble_unban_dark)
                                unBan.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                            }
                        }
                    }
                    // Both states use id 57; only the title and the icon reflect isIgnoreUser.
                    if (forumStatus!!.isSupportIgnoreUser) {
                        if (forumUser!!.isIgnoreUser()) {
                            val unIgnore = menu.add(0, 57, 0, baseActivity.getString(R.string.profile_unignore_user))
                            unIgnore.setIcon(R.drawable.bubble_unban_dark)
                            unIgnore.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        } else {
                            val ignore = menu.add(0, 57, 0, baseActivity.getString(R.string.profile_ignore_user))
                            ignore.setIcon(R.drawable.bubble_ban_dark)
                            ignore.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        }
                    }
                }
            } else if (this.forumStatus!!.currentUserName != null && this.forumStatus!!.currentUserName.equals(
                    username, ignoreCase = true
                )
            ) {
                if (!this.forumStatus!!.isSsoStageEnable) {
                    menu.add(0, 1, 3, baseActivity.getString(R.string.update_email))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                } else if (this.forumStatus!!.isTtgStage1 && !this.forumStatus!!.isHasBindTid) {
                    menu.add(0, 1, 3, baseActivity.getString(R.string.update_email))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                }
            }
        }

    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED. Only the first result is checked before the
     * presenter is started again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (presenter != null && grantResults.isNotEmpty() && grantResults[0] == 0) {
            presenter!!.start()
        }
    }

    /**
     * Type 1 starts a conversation and type 2 a private message; both record the same tracking
     * event, and any other type does nothing. The name falls back to username when the loaded user
     * has none.
     */
    fun startChat(type: Int) {
        var userName: String? = null
        if (forumUser!!.getName() != null) {
            userName = forumUser!!.getName()
        } else {
            userName = username
        }
        val builder = AlertDialog.Builder(baseActivity)
        builder.setTitle(baseActivity.getString(R.string.profiles_chat_select))
        if (type != 1) {
            if (type == 2) {
                MelvodexTracker.getInstance().trackEvent("Forum Profile: New PM")
                var host = baseActivity
                var id = forumStatus!!.id
                var iconUrl = forumUser!!.iconUrl
                var bean = UserBean()
                bean.forumUsername = userName
                bean.forumAvatarUrl = iconUrl
                CreateMessageActivity.startMessage(host, id, bean, null)
            }
        } else {
            MelvodexTracker.getInstance().trackEvent("Forum Profile: New PM")
            var host = baseActivity
            var iconUrl = forumUser!!.iconUrl
            var id = forumStatus!!.id
            var bean = UserBean()
            bean.forumUsername = userName
            bean.forumAvatarUrl = iconUrl
            CreateMessageActivity.startConversation(host, id, bean, null)
        }
    }

    /**
     * When the fetched user has neither a name nor an icon, the username and avatarUrl from the
     * arguments are used, so the header still shows who was requested. The new user replaces the
     * old one at index 0 only if the old object is still in the items; otherwise the item list is
     * left unchanged.
     */
    override fun onUserLoaded(userActionEvent: UserActionRequest.UserActionEvent) {
        if (userActionEvent.loaded) {
            val forumUser = userActionEvent.user
            if (StringUtils.isEmpty(forumUser!!.name) && StringUtils.isEmpty(forumUser.iconUrl)) {
                forumUser.name = username
                forumUser.iconUrl = avatarUrl
            }
            if (adapter.items.contains(this.forumUser)) {
                adapter.items.remove(this.forumUser)
                adapter.items.add(0, forumUser)
            }
            this.forumUser = forumUser
            adapter.notifyDataSetChanged()
            return
        }
        // A failed load shows the event's message as an error toast and keeps the current
        // forumUser.
        ToastUtils.showErrorMessage(this@ProfileFragment.baseActivity, userActionEvent.message)
    }

    /**
     * The uid comes from userId if it is non-empty, otherwise from the loaded user's id, otherwise
     * an empty string, and is then parsed by ColorUtils.parseUserId. A true result with loginMod
     * marks the user normal when approving and broadcasts a member-list update. A true result
     * without loginMod opens a confirmation dialog whose callback retries. A false result shows
     * nothing, and errors are toasted.
     */
    fun approveMember(targetUser:ForumUser, approve: Boolean) {
        var request = ApproveUserRequest(baseActivity, forumStatus)
        val uid = if (!StringUtils.isEmpty(userId)) userId else if (forumUser != null) forumUser!!.getId() else ""
        request.approveUser(ColorUtils.parseUserId(uid), targetUser.name, true)!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(baseActivity.bindToLifecycle())
            .subscribe(object : Action1<Any> {
                override fun call(o: Any) {
                    val response = o as ApproveUserRequest.ApproveUserResponse<*>
                    if (response.result) {
                        if (response.loginMod) {
                            if (approve) {
                                targetUser.setUserIdentity("normal")
                                isApproved = true
                            }
                            adapter.notifyDataSetChanged()
                            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_member_list")
                        } else {
                            FeedHelper.createDialog(
                                baseActivity,
                                forumStatus,
                                ApproveMemberCallback(targetUser, approve)
                            ).show()
                        }
                    }
                }
            }, Action1<Throwable> { ToastUtils.showErrorMessage(baseActivity, it.message ?: "") })
    }

    /**
     * Gives the presenter's camera path this fragment, whose activity and lifecycle it uses.
     */
    override fun getFragment(): Fragment {
        return this
    }


}
