/*
 * Loads the users who reacted to a post and handles taps on those users. loadData picks a source
 * from the view's react type: remote pages of emotion votes, the user maps already on the post, or
 * a zip of award fetchers. It runs that source on the IO scheduler and delivers the result on the
 * main thread to action objects built with the view and this presenter. The companion handlers
 * take a loaded list, update the shared page and hasMore state, and then push rows into the view.
 * reset starts again from the first page.
 */
package app.post.reaction

import android.content.Intent
import android.net.Uri
import app.feed.ContextHolder
import app.feed.EmotionVoteRequest
import app.feed.TipHistoryRequest
import app.follow.FollowRequest
import app.follow.FollowStatusLoader
import app.follow.ProfileFollowChecker
import app.react.contract.ReactPresenter
import app.react.contract.ReactView
import com.syledor.tapatalkpro.forum.thread.react.PostReactType
import app.thread.ui.GoldPointFetcher
import app.thread.ui.NotificationMapper
import app.thread.ui.VipAwardFetcher
import app.ui.settings.push.ContentSettings
import app.user.UserBeanParser
import app.util.ForumUtils
import app.util2.AnalyticsHelper
import com.melvodex.base.config.FunctionConfig
import com.melvodex.base.model.UserBean
import com.melvodex.base.util.OpenForumProfileBuilder.ProfileParams
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class ReactPresenterImpl(view: ReactView) : ReactPresenter(view) {

    /**
     * One-based page of the next request. A fresh load resets it to 1. onPageLoaded advances it,
     * and onMergedPageLoaded advances it only when more pages remain.
     */
    var page = 1
    /**
     * Cleared at the start of every loadData call. Only the companion handlers set it again after
     * a list arrives.
     */
    var hasMore = false

    /**
     * A fresh load (loadMore false) restarts at page 1 without showing the loading indicator. A
     * load-more keeps the current page and shows the indicator. If the view or its host context is
     * gone, the method returns without subscribing anything.
     */
    override fun loadData(loadMore: Boolean) {
        hasMore = false
        if (loadMore) {
            view()?.showLoading()
        } else {
            page = 1
        }

        val view = view() ?: return
        when (view.getReactType()) {

            PostReactType.LIKE -> {
                val context = view.getHostContext() ?: return
                val forumStatus = context.forumStatus
                // When the forum supports a like emotion, the like list is fetched remotely in
                // pages. Otherwise it is built from the likeUsers maps already on the post.
                if (forumStatus.getEmotionTypes().contains("like")) {
                    val pos = page
                    // Requests a window of ten users per page: page 1 asks for 0 to 10 and page 3
                    // asks for 20 to 30.
                    EmotionVoteRequest(context, forumStatus).getEmotionUserList(
                            view.getPost().postId, "like", (pos - 1) * 10, pos * 10)
                            .flatMap(ReactUserMapper<List<UserBean>, Observable<List<UserBean>>>(context, forumStatus))
                            .compose(context.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(FlagSuccessAction<List<UserBean>>(view, this, loadMore),
                                    FlagErrorAction<Any?>(view, this, loadMore))
                    return
                }

                // A null likeUsers list clears the items through showUsers instead of issuing a
                // request.
                if (view.getPost().likeUsers == null) {
                    showUsers(null)
                } else {
                    val list = mutableListOf<UserBean>()
                    for (map in view.getPost().likeUsers) {
                        list.add(UserBeanParser.parseForumUser(forumStatus, map))
                    }
                    // A guest passes a null user id to the follow-status lookup. The parsed list
                    // is still sent, so only the follow state depends on login.
                    val userId = if (forumStatus.isLogin()) forumStatus.getUserId() else null
                    FollowStatusLoader(context.applicationContext).getFollowStatus(
                            list, forumStatus.getForumId(), userId)
                            .compose(context.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    SuccessNoFlagAction<List<UserBean>>(view, this, loadMore),
                                    ErrorNoFlagAction<Any?>(view, this, loadMore))
                }
            }

            // Thanks are never paged. The whole thanksUsers list is parsed and checked for follow
            // state in one pass, and the load-more flag is not passed to its result actions.
            PostReactType.THANK -> {
                hasMore = false
                val context = view.getHostContext() ?: return
                if (view.getPost().thanksUsers == null) {
                    showUsers(null)
                    return
                }
                val forumStatus = context.forumStatus
                val list = mutableListOf<UserBean>()
                for (map in view.getPost().thanksUsers) {
                    list.add(UserBeanParser.parseForumUser(forumStatus, map))
                }
                // A null forum status or a logged-out user both yield a null user id.
                val userId = if (forumStatus == null || !forumStatus.isLogin()) null else forumStatus.getUserId()
                FollowStatusLoader(context.applicationContext).getFollowStatus(
                        list, forumStatus.getForumId(), userId)
                        .compose(context.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                PresenterListSetter<List<UserBean>>(view, this),
                                PresenterErrorClear<Any?>(view, this))
            }

            // Uses the same ten-per-page window as likes, but the remote list of dislike votes is
            // always used and the result is mapped through AwardUserMapper.
            PostReactType.DISLIKE -> {
                val context = view.getHostContext() ?: return
                val forumStatus = context.forumStatus
                val pos = page
                EmotionVoteRequest(context, forumStatus).getEmotionUserList(view.getPost().postId,
                        "dislike",
                        (pos - 1) * 10, pos * 10)
                        .flatMap(AwardUserMapper<List<UserBean>, Observable<List<UserBean>>>(context, forumStatus))
                        .compose(context.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(PostListSuccessAction<List<UserBean>>(view, this, loadMore),
                                PostListErrorAction<Any?>(view, this, loadMore))
            }

            PostReactType.AWARD -> {
                val context = view.getHostContext() ?: return
                val mapper = NotificationMapper(context, context.forumStatus)

                // The gold-point range is inclusive, so for page 2 it spans 10 to 19.
                val second = Observable.create(GoldPointFetcher(mapper,
                        view.getPost().postId,
                        ((page - 1) * 10),
                        (page * 10) - 1),
                        Emitter.BackpressureMode.BUFFER)

                // The page argument reduces to the current page itself (page 2 gives ((2 - 1) *
                // 10) / 10 + 1 = 2), and 200 is passed alongside it.
                val third = Observable.create(VipAwardFetcher(mapper,
                        view.getPost().postId, (((page - 1) * 10) / 10)
                        + 1, 200),
                        Emitter.BackpressureMode.BUFFER)

                // Both award sources must emit before ListMergeSortFunc combines them into one
                // list.
                var flatMap: Observable<*> = Observable.zip(second, third, ListMergeSortFunc)

                // Tip history is added only to the first page, and only when the feature config
                // and the user's content setting both enable it. Later pages carry only gold-point
                // and VIP awards.
                if (page == 1) {
                    val functionConfig = FunctionConfig.getFunctionConfig(context)
                    if (functionConfig.isEnableKin() && ContentSettings.isKinRewardsEnabled(context)) {
                        // Uses the topic id only for posts whose postType is 1; every other post
                        // sends an empty string.
                        flatMap = Observable.zip(flatMap as Observable<ArrayList<UserBean?>?>,
                                Observable.create(TipHistoryRequest(ContextHolder(context),
                                        context.forumId.toString(),
                                        view.getPost().postId,
                                        if (view.getPost().postType == 1) view.getTopicId() else "")
                                        as Action1<Emitter<List<UserBean?>?>>, Emitter.BackpressureMode.BUFFER),
                                ListConcatFunc)
                    }
                }

                (flatMap as Observable<Any?>).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ArrayListSuccessAction<Any?>(view, this, loadMore),
                                LogErrorAction<Any?>(view, this, loadMore))
            }
        }
    }

    /**
     * Hides the indicator and disables pull-to-refresh until a result handler enables it again,
     * then reloads from page 1.
     */
    fun reset() {
        view()?.hideLoading()
        view()?.setRefreshEnabled(false)
        loadData(false)
    }

    /**
     * Opens the forum profile through a VIEW intent whose URI scheme is the app's package name.
     * The forum id goes both into the intent extras and into the ProfileParams extra.
     */
    override fun onUserClicked(userBean: UserBean) {
        val view = view() ?: return
        val context = view.getHostContext() ?: return
        val status = context.forumStatus
        val mForumId = status.getId()
        val params = ProfileParams()

        val intent = AnalyticsHelper.createActionIntent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(
                context.applicationContext.packageName + "://profile/view_forum_profile")
        params.forumId = mForumId
        intent.putExtra("melvodex_forum_id", mForumId)

        // userName receives the user's fuid as text, and url receives the display name or user
        // name.
        params.userName = userBean.getFuid().toString()
        params.url = userBean.getForumUserDisplayNameOrUserName()
        intent.putExtra("forum_profile", params)
        // pageType is read from a freshly built ProfileParams. A nonzero value is used as the
        // request code for startActivityForResult; zero opens the profile without expecting a
        // result.
        val pageType = params.pageType
        if (pageType != 0) {
            context.startActivityForResult(intent, pageType)
        } else {
            context.startActivity(intent)
        }
    }

    /**
     * Toggles the follow state of the tapped user. If ProfileFollowChecker reports an existing
     * follow, the user is unfollowed; otherwise the user is followed.
     */
    override fun onUserAvatarClicked(userBean: UserBean, position: Int) {
        val view = view() ?: return
        val context = view.getHostContext() ?: return
        val status = context.forumStatus
        val forumId = status.getId()
        val userId = status.getUserId()
        // Unfollow when the user is already followed, otherwise follow
        val request = if (ProfileFollowChecker.isFollowing(forumId, userId.toInt(), userBean.getFuid()))
            FollowRequest(context, status.melvodexForum).unfollowUser(userBean)
        else
            FollowRequest(context, status.melvodexForum).followUser(userBean, false)
        // On success, only the row at the given position is redrawn. Errors go to
        // ReactionErrorAction, which does nothing, so a failed toggle leaves the row unchanged.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(context.bindToLifecycle())
                .subscribe(Action1<Any?> { view.refreshItem(position) }, ReactionErrorAction)
    }

    /**
     * Empty error handler that swallows follow and unfollow failures.
     */
    private object ReactionErrorAction : Action1<Throwable?> {
        override fun call(throwable: Throwable?) {
        }
    }

    /**
     * Shows a whole list without touching page or hasMore. A null or empty list clears the items;
     * anything else replaces them. Pull-to-refresh is re-enabled either way.
     */
    fun showUsers(list: List<UserBean>?) {
        view()?.setRefreshEnabled(true)
        if (ForumUtils.isCollectionEmpty(list)) {
            view()?.clearItems()
        } else {
            view()?.setData(list!!)
        }
    }

    /**
     * Casts away the nullable element type and forwards to the companion handler, with refresh
     * used as the load-more flag.
     */
    fun onPageLoaded(list: List<UserBean?>?, refresh: Boolean) = onPageLoaded(this, list as List<UserBean>?, refresh)

    /**
     * The first argument is passed to the companion as its load-more flag.
     */
    fun onUsersLoaded(isEndPage: Boolean, list: List<UserBean?>?) = onUsersLoaded(this, isEndPage, list as List<UserBean>?)

    /**
     * The first argument becomes the companion's hasMore value, and merge becomes its load-more
     * flag.
     */
    fun onMergedPageLoaded(isEndPage: Boolean, merge: Boolean, users: List<UserBean?>?) =
            onMergedPageLoaded(this, isEndPage, merge, users as List<UserBean>?)

    companion object {

        // An empty result ends paging: a load-more shows the empty state, while a fresh load
        // clears the list. Any non-empty list sets hasMore and advances page. For example, ten
        // users on page 1 move page to 2; if page 2 then returns nothing, hasMore turns false and
        // page stays 2.
        @JvmStatic
        fun onPageLoaded(presenter: ReactPresenterImpl, list: List<UserBean>?, isLoadMore: Boolean) {
            presenter.view()?.setRefreshEnabled(true)
            if (ForumUtils.isCollectionEmpty(list)) {
                if (isLoadMore) {
                    presenter.view()?.showEmptyState()
                } else {
                    presenter.view()?.clearItems()
                }
                presenter.hasMore = false
            } else {
                presenter.hasMore = true
                if (list != null) {
                    presenter.page++

                    if (isLoadMore) {
                        // On load-more, showEmptyState is called before the new rows are appended.
                        presenter.view()?.showEmptyState()
                        presenter.view()?.appendData(list)
                    } else {
                        presenter.view()?.setData(list)
                    }
                }
            }
        }

        // Same flow as onPageLoaded but page is never advanced. Any non-empty list sets hasMore to
        // true.
        @JvmStatic
        fun onUsersLoaded(presenter: ReactPresenterImpl, isLoadMore: Boolean, list: List<UserBean>?) {
            presenter.view()?.setRefreshEnabled(true)
            if (ForumUtils.isCollectionEmpty(list)) {
                if (isLoadMore) {
                    presenter.view()?.showEmptyState()
                } else {
                    presenter.view()?.clearItems()
                }
                presenter.hasMore = false
            } else {
                presenter.hasMore = true
                if (list != null) {
                    if (isLoadMore) {
                        presenter.view()?.showEmptyState()
                        presenter.view()?.appendData(list)
                    } else {
                        presenter.view()?.setData(list)
                    }
                }
            }
        }

        // Here the caller decides whether more pages remain. A non-empty list with hasMore false
        // is still shown, but page stays where it is and paging stops.
        @JvmStatic
        fun onMergedPageLoaded(presenter: ReactPresenterImpl, hasMore: Boolean, isLoadMore: Boolean, list: List<UserBean>?) {
            presenter.view()?.setRefreshEnabled(true)
            if (ForumUtils.isCollectionEmpty(list)) {
                if (isLoadMore) {
                    presenter.view()?.showEmptyState()
                } else {
                    presenter.view()?.clearItems()
                }
                presenter.hasMore = false
            } else {
                presenter.hasMore = hasMore
                if (list != null) {
                    if (hasMore) presenter.page++

                    if (isLoadMore) {
                        presenter.view()?.showEmptyState()
                        presenter.view()?.appendData(list)
                    } else {
                        presenter.view()?.setData(list)
                    }
                }
            }
        }
    }
}
