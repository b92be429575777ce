/*
 * Shows a paged list of forum users in a mode chosen by the type argument. Type 0 loads the member
 * list, or online users when the forum lacks a member list; type 2 loads recent members; any other
 * value loads users pending approval. onCreateView builds the views, onActivityCreated wires the
 * adapter, decoration and scroll listener, and loadIfVisible starts the first fetch once the page
 * is both set up and visible. fetchUsers drives every load: it picks a source, merges duplicate
 * users, adds follow status and updates the adapter on the main thread. It shares page, loading
 * and emptyShown with LoadMoreScrollListener.
 */
package app.member.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.boiseriders.R;
import com.melvodex.base.cache.file.ForumCookiesCache;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;

import app.cache.ForumCookieStore;
import app.core.ForumEvent;
import app.core.StringUtils;
import app.lifecycle.BaseFragment;
import app.util.ForumUtils;
import app.follow.FollowStatusLoader;
import app.base.BaseActivity2;
import app.feed.card.ThreadErrorEvent;
import app.feed.OnlineUsersEmitter;
import app.feed.OnlineUsersFetcher;
import app.forum.subscribe.ApproveUserRequest;
import app.forum.subscribe.GetMemberListAction;
import app.forum.subscribe.GetMemberListRequest;
import app.forum.subscribe.InactiveUsersAction;
import app.endless.ThemeUtils;
import app.forum.sectiontitle.ConfirmCallback;
import app.feed.helper.FeedHelper;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MemberListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle keys written by newInstance and read back in onActivityCreated.
     */
    public final static String TYPE_KEY = "type";
    public final static String HEAD_SPACE = "has_head_space";
    public BaseActivity2 host;
    /**
     * Set when the first load starts, so loadIfVisible loads at most once per instance.
     */
    public boolean loaded;
    /**
     * This is the 1-based page for the current fetch. refresh resets it to 1 and
     * LoadMoreScrollListener increments it.
     */
    public int page = 1;
    public OnlineUsersFetcher userManager;
    public PersonAdapter adapter;
    public LinearLayoutManager layoutManager;
    public ApproveUserRequest memberRepository;
    public int listType;
    /**
     * True while a fetchUsers subscription runs; refresh and the scroll listener skip starting
     * another while it is set.
     */
    public boolean loading;
    /**
     * Set after an empty first page or a failed later page; it stops load-more until refresh
     * clears it.
     */
    public boolean emptyShown;
    public ForumStatus forumStatus;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public boolean hasHeadSpace;

    /**
     * The arguments take effect only when onActivityCreated reads them.
     */
    public static MemberListFragment newInstance(int type, boolean hasHeaderSpace){
        MemberListFragment frag = new MemberListFragment();

        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putBoolean(HEAD_SPACE, hasHeaderSpace);

        frag.setArguments(args);
        return frag;
    }

    public final void loadIfVisible() {
        // Called from both setUserVisibleHint and onActivityCreated because either may come first.
        // The guard waits until the page is visible and the host and forum status exist.
        if (getUserVisibleHint() && host!=null && !loaded && forumStatus!=null) {
            adapter.getItems().clear();
            // This full-screen loading row is removed by the subscriber on every outcome.
            adapter.addFullScreenLoading();
            refresh();
            loaded = true;
        }
    }

    /**
     * Pages start at 1 with 10 rows each. loading stays true until onNext, onError or onCompleted
     * runs.
     */
    public final void fetchUsers() {
        loading = true;
        Observable<OnlineUsersFetcher.OnlineUsersResult> observable;
        // Every branch yields an Observable of OnlineUsersResult, so the shared tail below treats
        // all sources alike.
        if (listType==0) {
            if (forumStatus.isSupportGetMemberList()) {
                ArrayList<Object> params = new ArrayList<>();
                params.add(page);
                params.add(10);
                observable = Observable.create(new GetMemberListAction(memberRepository, params), Emitter.BackpressureMode.BUFFER)
                        .map(new Func1<List<UserBean>, OnlineUsersFetcher.OnlineUsersResult>() {
                            @Override
                            public OnlineUsersFetcher.OnlineUsersResult call(List<UserBean> onlineUserList) {
                                OnlineUsersFetcher.OnlineUsersResult result = new OnlineUsersFetcher.OnlineUsersResult();
                                // A null list marks failure. The no-results text is filled in when
                                // no message is set, so an empty page has placeholder text.
                                result.success = onlineUserList != null;
                                result.users = onlineUserList;
                                if (StringUtils.isEmpty(result.errorMessage)) result.errorMessage = getString(R.string.no_results_normal);
                                return result;
                            }
                        });
            }
            else {
                ArrayList<Object> params = new ArrayList<>();
                // paging is only passed when the forum supports advanced online users
                if (userManager.forumStatus.isAdvancedOnlineUsers()) {
                    params.add(page);
                    params.add(10);
                }
                // OnlineUsersEmitter emits OnlineUsersResult directly, so no map step is needed
                // here.
                observable = Observable.create(new OnlineUsersEmitter(userManager, params), Emitter.BackpressureMode.BUFFER);
            }
        } else if (listType==2) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(page);
            params.add(10);
            // The member list request gets a third parameter, the value "recent", after page and
            // size.
            params.add("recent");
            observable = Observable.create(new GetMemberListRequest(memberRepository, params), Emitter.BackpressureMode.BUFFER)
                    .map(new Func1<List<UserBean>, OnlineUsersFetcher.OnlineUsersResult>() {
                        @Override
                        public OnlineUsersFetcher.OnlineUsersResult call(List<UserBean> onlineUserList) {
                            OnlineUsersFetcher.OnlineUsersResult result = new OnlineUsersFetcher.OnlineUsersResult();
                            result.success = onlineUserList != null;
                            result.users = onlineUserList;
                            if (StringUtils.isEmpty(result.errorMessage)) result.errorMessage = getString(R.string.no_results_normal);
                            return result;
                        }
                    });
        } else {
            if (forumStatus.isSupportGetInactiveUsers()) {
                ArrayList<Object> params = new ArrayList<>();
                params.add(page);
                params.add(10);
                observable = Observable.create(new InactiveUsersAction(memberRepository, params), Emitter.BackpressureMode.BUFFER)
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new Func1<ApproveUserRequest.ApproveUserResponse, Boolean>() {
                            @Override
                            public Boolean call(ApproveUserRequest.ApproveUserResponse approveUserResponse) {
                                // Without the moderator login the response is dropped and a login
                                // dialog is shown; after login, LoginRefreshCallback saves cookies
                                // and fetches again. Because the item is dropped, the subscriber
                                // gets only onCompleted, which clears loading.
                                if (approveUserResponse.loginMod) {
                                    return true;
                                } else {
                                    FeedHelper.buildLoginModDialog(host, forumStatus, new LoginRefreshCallback()).show();
                                    return false;
                                }
                            }
                        })
                        .map(new Func1<ApproveUserRequest.ApproveUserResponse, OnlineUsersFetcher.OnlineUsersResult>() {
                            @Override
                            public OnlineUsersFetcher.OnlineUsersResult call(ApproveUserRequest.ApproveUserResponse approveUserResponse) {
                                List<UserBean> onlineUserList = (List<UserBean>) approveUserResponse.data;
                                OnlineUsersFetcher.OnlineUsersResult result = new OnlineUsersFetcher.OnlineUsersResult();
                                result.success = onlineUserList != null;
                                result.users = onlineUserList;
                                if (StringUtils.isEmpty(result.errorMessage)) result.errorMessage = getString(R.string.no_pending_user);
                                return result;
                            }
                        });
            }
            else observable = Observable.empty();
        }
        // Runs on the io scheduler. For each result it merges duplicate users, then looks up
        // follow status and merges that through ListUpdater.
        observable.flatMap(new Func1<OnlineUsersFetcher.OnlineUsersResult, Observable<OnlineUsersFetcher.OnlineUsersResult>>() {
            @Override
            public Observable<OnlineUsersFetcher.OnlineUsersResult> call(final OnlineUsersFetcher.OnlineUsersResult result) {
                final List<UserBean> users = result.users;
                // drop duplicate users, keeping the first occurrence
                LinkedHashMap<String, UserBean> map = new LinkedHashMap<>();
                if (ForumUtils.isNotEmpty(users)) {
                    for (UserBean user : users) {
                        // The key is the display or user name plus fuid. A later user with the
                        // same key replaces the stored value but keeps the first one's position,
                        // e.g. [A-1, B-2, A-1'] becomes [A-1', B-2].
                        String key = user.getForumUserDisplayNameOrUserName() + "-" + user.getFuid();
                        map.put(key, user);
                    }
                    // Clearing and refilling in place keeps users and result.users as the same
                    // list, so getFollowStatus receives the merged list.
                    result.users.clear();
                    result.users.addAll(map.values());
                }
                // A guest passes a null user id.
                String userId = forumStatus.isLogin() ? forumStatus.getUserId():null;
                return new FollowStatusLoader(host).getFollowStatus(users, forumStatus.getForumId(), userId)
                        .map(new ListUpdater(this, result));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(host.bindToLifecycle())
                .subscribe(new Subscriber<OnlineUsersFetcher.OnlineUsersResult>() {

                    @Override
                    public void onCompleted() {
                        // Each of the three callbacks stops the spinner, clears loading and
                        // removes both loading rows, since any one of them can end the request.
                        swipeRefresh.setRefreshing(false);
                        loading = false;
                        adapter.removeFullScreenLoading();
                        adapter.removeMelvodexLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefresh.setRefreshing(false);
                        loading = false;
                        adapter.removeFullScreenLoading();
                        adapter.removeMelvodexLoading();
                        // A failed first page shows the default placeholder text; a failed later
                        // page only stops further paging.
                        if (page==1) {
                            showPlaceholder(null);
                        }
                        else {
                            emptyShown = true;
                        }
                    }

                    @Override
                    public void onNext(OnlineUsersFetcher.OnlineUsersResult onlineUsersResult) {
                        swipeRefresh.setRefreshing(false);
                        loading = false;
                        adapter.removeFullScreenLoading();
                        adapter.removeMelvodexLoading();
                        // Page 1 replaces the rows, and later pages append to them.
                        if (page==1) adapter.getItems().clear();
                        if (onlineUsersResult.success &&
                                ForumUtils.isNotEmpty(onlineUsersResult.users)) {
                            adapter.getItems().addAll(onlineUsersResult.users);
                            adapter.notifyDataSetChanged();
                        }
                        else if (page==1) {
                            emptyShown = true;
                            if (StringUtils.isEmpty(onlineUsersResult.errorMessage))
                                onlineUsersResult.errorMessage = getString(R.string.no_results_normal);
                            showPlaceholder(onlineUsersResult.errorMessage);
                        }
                    }
                });
    }

    /**
     * While a fetch runs this only hides the pull spinner. Otherwise it restarts from page 1 and
     * re-enables paging.
     */
    public final void refresh() {
        if (!loading) {
            page = 1;
            emptyShown = false;
            fetchUsers();
        }
        else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Replaces every row with a single error card titled with text, or with the no-permission text
     * when text is empty. It does nothing before the adapter exists.
     */
    public final void showPlaceholder(String text) {
        if (adapter == null) {
            return;
        }
        if (StringUtils.isEmpty(text)) {
            text = host.getString(R.string.no_permission_search);
        }
        adapter.headerCard = new ThreadErrorEvent("members");
        adapter.headerCard.title = text;
        adapter.getItems().clear();
        if (!adapter.getItems().contains(adapter.headerCard)) {
            adapter.getItems().add(adapter.headerCard);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseActivity2, or this cast throws.
        host = (BaseActivity2) getActivity();
        Bundle arguments = getArguments();
        if (arguments!=null) {
            // Missing arguments keep type 0 and no head space.
            listType = arguments.getInt(TYPE_KEY, 0);
            hasHeadSpace = arguments.getBoolean(HEAD_SPACE, false);
        }
        forumStatus = host.getForumStatus();
        // Without forum status the adapter stays null, so the showPlaceholder call returns at once
        // and no load starts.
        if (forumStatus != null) {
            page = 1;
            emptyShown = false;
            userManager = new OnlineUsersFetcher(host, forumStatus);
            memberRepository = new ApproveUserRequest(host, forumStatus);
            adapter = new PersonAdapter(host, forumStatus);

            layoutManager = new LinearLayoutManager(host);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Index -1 appends the decoration after any already present.
            recyclerView.addItemDecoration(new ItemSpacingDecoration(this), -1);
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

            // Adapter mode 1 is used only for list type 1; every other type uses mode 0.
            adapter.mode = listType == 1 ? 1 : 0;
            adapter.listener = new FollowClickListener2(this);

            // The first load happens here if the page is already visible; otherwise
            // setUserVisibleHint triggers it later.
            loadIfVisible();

        } else {
            showPlaceholder(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // recyclerView and swipeRefresh are set here and used by onActivityCreated and the fetch
        // callbacks, which relies on this running first.
        View contentView = inflater.inflate(R.layout.common_recycler_refresh_layout, container, false);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        swipeRefresh = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeColors(ThemeUtils.getSwipeColorScheme());
        return contentView;
    }

    @Override
    public void onEvent(ForumEvent event) {
        if (event == null) {
            return;
        }
        // The follow-update message refreshes only list type 0, and only while the host is not
        // resumed.
        if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(event.getValue()) && adapter != null) {
            if (listType == 0  && !host.resumed) {
                refresh();
            }
        }

        // The member-list message refreshes any list type once the adapter exists.
        if ("com.syledor.tapatalkpro.activity|update_member_list".equals(event.getValue()) && adapter != null) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility may arrive before or after setup, and loadIfVisible checks both.
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    /**
     * Builds a VIEW intent whose URI scheme is the app's package name and attaches the forum id
     * and profile params for the given user.
     */
    public static void openProfile(MemberListFragment fragment, final UserBean user) {
        BaseActivity2 activity = fragment.host;
        int id = fragment.forumStatus.getId();
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
        params.forumId = id;
        intent.putExtra("melvodex_forum_id", id);
        params.userId = String.valueOf(user.getFuid());
        params.username = user.getForumUsername();
        params.disableFollowMenu = false;
        intent.putExtra("forum_profile", params);
        // a non-zero request code opens the profile for a result
        int requestCode = params.requestCode;
        if (requestCode != 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void showApproveDialog(final MemberListFragment fragment, final UserBean user) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.host);
        builder.setTitle(R.string.approve_account);

        // The approve_msg text is formatted with the user's forum name.
        String message = fragment.host.getString(R.string.approve_msg, user.getForumUsername());
        builder.setMessage(message);

        // The positive button opens the profile and the negative button approves; dismissing the
        // dialog does neither.
        builder.setPositiveButton(R.string.view_profile, new ProfileDialogClickListener(fragment, user));
        builder.setNegativeButton(R.string.ForumMenuAdapter_topic_menu_approve, new FollowDialogClickListener(fragment, user));
        builder.show();
    }

    public static void followUser(final MemberListFragment fragment, final UserBean user, final boolean follow) {
        // Sends the approve request on the io scheduler. FollowResultAction then handles the login
        // check and the approved flag on the main thread.
        fragment.memberRepository.approveUser(user.getFuid(), user.getForumUsername(), follow)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.host.bindToLifecycle())
                .subscribe(new FollowResultAction(fragment, user, follow));
        // Before the request returns, the matching row gets isFollowing set to true and is
        // redrawn. indexOf uses UserBean equality, and -1 means the user is no longer listed.
        PersonAdapter adapter = fragment.adapter;
        int index = adapter.getItems().indexOf(user);
        if (index != -1 && adapter.getItems().get(index) instanceof UserBean) {
            ((UserBean) adapter.getItems().get(index)).setIsFollowing(true);
            adapter.notifyItemChanged(index);
        }
    }

    public static void saveCookies(final MemberListFragment fragment) {
        // The cache file is chosen by the forum URL and the user's name or display name.
        String file = ForumCookieStore.getModerateFile(fragment.host, fragment.forumStatus.melvodexForum.getUrl(), fragment.forumStatus.melvodexForum.getUserNameOrDisplayName());
        ForumCookiesCache cache = new ForumCookiesCache();
        // writeTime is stored together with saveForTime, e.g. a write at time t is paired with t
        // plus 1,800,000 ms.
        cache.writeTime = System.currentTimeMillis();
        // keep the cookies for 30 minutes
        cache.saveForTime = 1800000L;
        cache.cookies = fragment.forumStatus.cookies;
        ForumCookieStore.writeCache(file, cache);
    }

    /**
     * Given to the login dialog shown when pending users need the moderator login. After login it
     * stores cookies and repeats the fetch for the same page.
     */
    public class LoginRefreshCallback implements ConfirmCallback {

        private LoginRefreshCallback() {
        }

        @Override
        public void onLoggedIn() {
            saveCookies(MemberListFragment.this);
            fetchUsers();
        }
    }

    /**
     * Given to the login dialog from FollowResultAction. After login it stores cookies and repeats
     * followUser with the same user and flag.
     */
    public class LoginFollowCallback implements ConfirmCallback {

        public UserBean user;
        public boolean follow;

        public LoginFollowCallback(UserBean user, boolean follow) {
            this.user = user;
            this.follow = follow;
        }

        @Override
        public void onLoggedIn() {
            saveCookies(MemberListFragment.this);
            followUser(MemberListFragment.this, user, follow);
        }
    }
}
