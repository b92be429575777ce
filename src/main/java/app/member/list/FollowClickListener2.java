/*
 * Handles the follow button on a member row. In list type 1, a tap on an unapproved user opens the
 * approve dialog and nothing else happens. In the other lists it asks ProfileFollowChecker to sync
 * the follow state on the main thread, bound to the host's lifecycle. It then reloads the
 * fragment's forum status from the cache, redraws the adapter and posts the update-follow-user
 * message that MemberListFragment.onEvent listens for.
 */
package app.member.list;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.TkRxException;

import app.core.ForumManager;
import app.core.ToastUtils;
import app.util.ForumUtils;
import app.follow.ProfileFollowChecker;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class FollowClickListener2 implements PersonAdapter.PersonClickListener {

    public final MemberListFragment fragment;

    public FollowClickListener2(MemberListFragment memberListFragment) {
        this.fragment = memberListFragment;
    }

    @Override
    public void onFollowClick(UserBean userBean, boolean isFollowing) {
        // The isFollowing argument is not read, and an approved user in list type 1 gets no action
        // at all.
        if (fragment.listType==1) {
            if (!userBean.isApproved()) MemberListFragment.showApproveDialog(fragment, userBean);
        }
        else {
            ProfileFollowChecker.syncFollowState(fragment.host, fragment.forumStatus, userBean)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.host.bindToLifecycle())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only a TkRxException carries a message to toast; any other error is
                            // dropped without feedback.
                            if (e instanceof TkRxException) {
                                ToastUtils.showShort(fragment.host, ((TkRxException) e).getMsg());
                            }
                        }

                        @Override
                        public void onNext(Boolean isFollow) {
                            // Re-reads forumStatus from the status cache by its id, so the
                            // fragment holds the cached status instance and not the one it had
                            // before the sync.
                            fragment.forumStatus = ForumManager.ForumStatusManager.instance.getCachedStatus(fragment.forumStatus.getId().intValue());
                            fragment.adapter.notifyDataSetChanged();
                            // MemberListFragment.onEvent refreshes list type 0 on this message
                            // when its host is not resumed.
                            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_follow_user");
                        }
                    });
        }
    }
}
