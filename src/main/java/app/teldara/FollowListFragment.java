/*
 * Shows the signed-in user's followed users in a list and opens a private message to one of them
 * on that user's forum. onActivityCreated builds two cold sources that both flatten forum groups
 * into one UserBean list: fullList from CachedFollowingLoader, and pageObservable from
 * fetchFollowingGroups. loadData subscribes to fullList only while page is 1. FollowListSubscriber
 * falls back to reloadList on an error or an empty list, and every path ends in onListLoaded or
 * onListLoadFailed. A tap on a user runs checkUserAndSend, and onEvent later opens the message to
 * pendingUser once a login_request event names forumId.
 */
package app.teldara;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.MelvoDexLoading;

import app.constants.UserSession;
import app.core.DeviceUtils;
import app.core.ForumEvent;
import app.core.ForumStatusManager;
import app.core.ProgressDialogHelper;
import app.model.link.ForumGroup;
import app.util.ForumUtils;
import app.follow.CachedFollowingLoader;
import app.follow.FollowUserRepository;
import app.base.LazyFragment;
import app.follow.list.FollowListAdapter;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FollowListFragment extends LazyFragment {
    public FollowListAdapter adapter;
    /**
     * Fallback source used only by reloadList: a second repository call, flattened by
     * userListMapper.
     */
    public Observable<List<UserBean>> pageObservable;
    /**
     * Primary source built on CachedFollowingLoader; loadData subscribes to it only while page is
     * 1.
     */
    public Observable<List<UserBean>> fullList;
    /**
     * Keeps only the UserBean items of every group, in group order, and stamps each with its
     * group's forum name when the group has a forum. Groups with no items are skipped, and an
     * empty collection gives an empty list, never null. Example: two groups holding 3 and 2 users
     * give one list of 5.
     */
    public Func1<Collection<ForumGroup<Object>>, List<UserBean>> userListMapper = new Func1<Collection<ForumGroup<Object>>, List<UserBean>>() {
        @Override
        public List<UserBean> call(Collection<ForumGroup<Object>> forumGroups) {
            List<UserBean> users = new ArrayList<>();
            if (ForumUtils.isNotEmpty(forumGroups)) {
                for (ForumGroup<Object> group : forumGroups) {
                    if (ForumUtils.isNotEmpty(group.getItems())) {
                        for (Object obj : group.getItems()) {
                            if (obj instanceof UserBean) {
                                UserBean userBean = (UserBean) obj;
                                // The bean itself is changed, so the forum name travels on the
                                // same object that reaches the adapter.
                                if (group.forum != null) {
                                    userBean.setForumName(group.forum.getName());
                                }
                                users.add(userBean);
                            }
                        }
                    }
                }
            }
            return users;
        }
    };
    /**
     * Number of the next result to show. It starts at 1 and onListLoaded raises it after every
     * delivery, so loadData runs fullList only before any list has arrived.
     */
    public int page;
    public int pageCount;
    public ProgressDialogHelper loadingDialog;
    public int forumId;
    /**
     * Recipient passed to CreateMessageActivity when onEvent handles a login_request for forumId.
     */
    public UserBean pendingUser;
    /** 1 once a PM waits on the forum login. */
    public int loginState;

    /**
     * ForumFetchAction emits when the chain is subscribed, and ShowProgressAction runs at
     * subscription. ForumMapper's flatMap runs on the io scheduler, and PmStartSubscriber gets the
     * result on the main thread. bindToLifecycle ties the whole chain to the activity, and nothing
     * starts while the activity is finishing.
     */
    public static void checkUserAndSend(final FollowListFragment fragment, final UserBean userBean) {
        if (fragment.activity.isFinishing()) {
            return;
        }
        // BUFFER queues every emission when downstream is slower than the source.
        Observable.create(new ForumFetchAction(fragment, userBean), Emitter.BackpressureMode.BUFFER)
                .doOnSubscribe(new ShowProgressAction(fragment)).observeOn(Schedulers.io())
                .flatMap(new ForumMapper(fragment)).observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.activity.bindToLifecycle()).subscribe(new PmStartSubscriber(fragment, userBean));
    }

    @Override
    public void loadData() {
        // After a list has arrived, page is 2 or more, so a repeat call cannot append the same
        // users again through addUsers.
        if (page == 1) {
            fullList.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle()).subscribe(new FollowListSubscriber(this));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new FollowListAdapter(activity);
        adapter.allowTapaUsername = true;
        adapter.checkForumIds = true;
        adapter.listType = FollowListType.AUID_PROFILE_FOLLOWING;
        // Taps on a user row or an avatar go to FollowUserClickListener and from there to
        // checkUserAndSend.
        adapter.itemListener = new FollowUserClickListener(this);
        recyclerView.setLayoutManager(new CustomizeLinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so the list loads only through loadData.
        refreshLayout.setEnabled(false);
        if (DeviceUtils.isLightTheme(activity)) {
            refreshLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.text_white));
        } else {
            refreshLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_1c1c1f));
        }
        UserSession.getInstance().refresh();
        // page must be 1 before loadIfReady runs, or loadData would skip fullList.
        page = 1;
        final FollowUserRepository repository = new FollowUserRepository(activity);
        // Observable.create defers CachedFollowingLoader until loadData subscribes; BUFFER keeps
        // any emissions that arrive early.
        fullList = Observable.create(new CachedFollowingLoader(repository), Emitter.BackpressureMode.BUFFER)
                .map(userListMapper);
        // A separate repository instance backs the fallback list used by reloadList.
        pageObservable = new FollowUserRepository(activity).fetchFollowingGroups(1, 500).map(userListMapper);
        // Called last, so the adapter, page and both sources exist before loadData can run.
        loadIfReady();
    }

    @Override
    public void onEvent(ForumEvent event) {
        switch (event.getValue()) {
            case "com.syledor.tapatalkpro.activity|login_request":
                int id = event.getInteger("forumid");
                if (id == forumId) {
                    ForumStatus forumStatus = ForumStatusManager.Holder.INSTANCE.getCachedStatus(id);
                    if (forumStatus != null) {
                        if (forumStatus.isCanSendPm()) {
                            if (forumStatus.isSupportConversation()) {
                                CreateMessageActivity.startConversation(activity, forumStatus.getId(), pendingUser, null);
                            } else {
                                CreateMessageActivity.startMessage(activity, forumStatus.getId(), pendingUser, null);
                            }
                            activity.finish();
                        } else {
                            showNoPermissionDialog();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads pageObservable off the main thread. FollowListLoadSubscriber sends the result to
     * onListLoaded or onListLoadFailed and never retries, so an empty or failed fallback ends
     * loading.
     */
    public static void reloadList(FollowListFragment fragment) {
        fragment.pageObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindToLifecycle()).subscribe(new FollowListLoadSubscriber(fragment));
    }

    /**
     * Hides the loading views and appends a non-empty list to the adapter. An empty list shows the
     * empty state only on page 1, so rows already shown stay put. page rises in both cases: one
     * delivery at page 1 leaves page at 2, and after that loadData no longer subscribes.
     */
    public static void onListLoaded(FollowListFragment fragment, List users) {
        fragment.hideLoading();
        // end the load-more state of the list footer
        TkRecyclerView recyclerView = fragment.recyclerView;
        recyclerView.setFootViewVisible(false);
        if (!ForumUtils.isCollectionEmpty(users)) {
            fragment.adapter.addUsers(users);
        } else {
            if (fragment.page == 1) {
                fragment.showEmptyStateRes(R.string.tk_select_member_nodata_tip,
                        R.drawable.empty_group);
            }
        }
        fragment.page++;
    }

    /**
     * The empty state appears only when the adapter holds no users and the fragment is resumed.
     * page is not advanced, so a later loadData tries fullList again.
     */
    public static void onListLoadFailed(FollowListFragment fragment) {
        fragment.refreshLayout.setRefreshing(false);
        fragment.hideLoading();
        if (ForumUtils.isCollectionEmpty(fragment.adapter.getItems()) && fragment.isResumed()) {
            fragment.showEmptyStateRes(R.string.tk_select_member_nodata_tip,
                    R.drawable.empty_group);
        }
    }

    /**
     * Nothing is shown while the activity is finishing, so no dialog opens on a window that is
     * going away.
     */
    public final void showNoPermissionDialog() {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getString(R.string.no_permission_pm));
        builder.setPositiveButton(getResources().getString(R.string.dlg_positive_button), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        // Must come before show(), because a window feature has to be requested before the
        // dialog's content is set.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }

    /**
     * Static entry point for the helper classes of this package.
     */
    public static void showNoPermissionFor(FollowListFragment fragment) {
        fragment.showNoPermissionDialog();
    }

    /**
     * Asks the user to log in to forum before sending a PM. The login button hands forum to
     * PmOpenClickListener, and cancel goes to DismissClickListener.
     */
    public static void showLoginDialog(FollowListFragment fragment, ForumStatus forum) {
        if (!fragment.activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setMessage(fragment.getString(R.string.login_pm));
            builder.setPositiveButton(fragment.getString(R.string.onboarding_login),
                    new PmOpenClickListener(fragment, forum));
            builder.setNegativeButton(fragment.getString(R.string.cancel), new DismissClickListener(fragment));
            final AlertDialog alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
        }
    }
}
