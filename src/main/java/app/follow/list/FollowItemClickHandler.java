/*
 * Turns taps in the follow list into actions on the host fragment. Row and avatar taps both open
 * the forum profile screen through a VIEW intent, started for a result. Follow-button taps first
 * adjust the host's counters and title, then send a follow or unfollow request. That request runs
 * on the io scheduler, delivers on the main thread and is bound to the activity lifecycle. Shared
 * state lives on the host: followListType, forumStatus, activity, followCount and itemCount.
 */
package app.follow.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;

import app.base.BaseActivity;
import app.follow.FollowRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowItemClickHandler implements FollowListAdapter.ItemListener {

    /**
     * Fragment whose fields supply the list type, activity, forum status and the counters this
     * handler changes.
     */
    public final FollowListFragment host;

    public FollowItemClickHandler(FollowListFragment host) {
        this.host = host;
    }

    @Override
    public void onUserClick(UserBean userBean, View view, int position) {
        // A row tap is routed through the avatar path, so both taps open the same screen.
        onAvatarClick(userBean, view, position);
    }

    @Override
    public void onAvatarClick(UserBean userBean, View view, int position) {
        // A user with neither a forum uid nor an auid opens nothing.
        if (userBean.getFuid() != 0 || userBean.getAuid() != 0) {
            // Forum-profile lists and all other lists build identical intents and parameters.
            if (host.followListType == FollowListType.FORUM_PROFILE_FOLLOWERS
                    || host.followListType == FollowListType.FORUM_PROFILE_FOLLOWING) {
                BaseActivity activity = host.activity;
                int fid = userBean.getFid();
                OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The URI scheme is the application's package name, so the intent goes to whatever
                // handles that scheme with the profile/view_forum_profile path.
                intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
                params.forumId = fid;
                intent.putExtra("melvodex_forum_id", fid);
                params.username = userBean.getForumUsername();
                // The forum uid is sent as a decimal string, so an auid-only user with fuid 0 is
                // sent as "0".
                params.userId = String.valueOf(userBean.getFuid());
                params.avatarUrl = userBean.getForumAvatarUrl();
                params.isForumProfile = true;
                params.requestCode = 2;
                intent.putExtra("forum_profile", params);
                int requestCode = params.requestCode;
                // requestCode is set to 2 just above, so this branch always calls
                // startActivityForResult and the outcome returns to the activity.
                if (requestCode != 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            } else {
                BaseActivity activity = host.activity;
                int fid = userBean.getFid();
                OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
                params.forumId = fid;
                intent.putExtra("melvodex_forum_id", fid);
                params.username = userBean.getForumUsername();
                params.userId = String.valueOf(userBean.getFuid());
                params.avatarUrl = userBean.getForumAvatarUrl();
                params.isForumProfile = true;
                params.requestCode = 2;
                intent.putExtra("forum_profile", params);
                int requestCode = params.requestCode;
                if (requestCode != 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onFollowClick(UserBean userBean, View view, int position, boolean isFollow) {
        // A null user or missing forum status makes the tap a no-op, and a logged-out forum status
        // below does the same.
        if (userBean == null || host.forumStatus == null) {
            return;
        }
        if (host.forumStatus.isLogin()) {
            // isFollow is the state before the tap, because the adapter passes isFollowing() and
            // only then flips it, so true means unfollow.
            if (isFollow) {
                // Only the forum-profile following list changes its counts, and it does so before
                // the request returns.
                if (FollowListType.FORUM_PROFILE_FOLLOWING == host.followListType) {
                    host.followCount--;
                    // itemCount is clamped at zero, e.g. 0 becomes -1 and then 0, while
                    // followCount is not clamped.
                    if (--host.itemCount < 0) {
                        host.itemCount = 0;
                    }
                    host.updateTitle();
                }
                // bindToLifecycle ends the subscription with the activity, and
                // FollowRefreshSubscriber redraws the list when a result arrives.
                new FollowRequest(host.activity, host.forumStatus.melvodexForum).unfollowUser(userBean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(host.activity.bindToLifecycle())
                        .subscribe(new FollowRefreshSubscriber(host));
            } else {
                if (FollowListType.FORUM_PROFILE_FOLLOWING == host.followListType) {
                    host.followCount++;
                    host.itemCount++;
                    host.updateTitle();
                }
                // The follow result goes to FollowActionSubscriber, which changes nothing on
                // screen.
                new FollowRequest(host.activity, host.forumStatus.melvodexForum).followUser(userBean, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(host.activity.bindToLifecycle())
                        .subscribe(new FollowActionSubscriber(host));
            }
        }
    }
}
