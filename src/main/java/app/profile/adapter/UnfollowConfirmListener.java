/*
 * On confirming an unfollow, updates the profile at once to not-followed with one fewer follower
 * and redraws the header. It then sends the unfollow request for the user's fuid and posts a
 * follow-list update message without waiting for the reply. Nothing happens while userBean is
 * null.
 */
package app.profile.adapter;

import android.content.DialogInterface;

import app.follow.FollowRequest;
import app.util.ForumUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnfollowConfirmListener implements DialogInterface.OnClickListener {
    public final ProfileFragment fragment;

    public UnfollowConfirmListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.userBean != null) {
            fragment.userBean.setIsFollowing(false);
            fragment.userBean.setFollowerCount(fragment.userBean.getFollowerCount() - 1);
            fragment.adapter.profileUser = fragment.userBean;
            fragment.adapter.notifyItemChanged(0);

            // The request runs on the io scheduler, delivers on the main thread, and is composed
            // with the activity's bindToLifecycle transformer. Its result goes to
            // FollowResultSubscriber.
            new FollowRequest(fragment.baseActivity, fragment.forumStatus.melvodexForum)
                    .unfollow(fragment.userBean.getFuid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.baseActivity.bindToLifecycle())
                    .subscribe(new FollowResultSubscriber(fragment));
            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|update_follow_user");
        }
    }
}
