/*
 * Keeps a local record of which members a user follows in each forum and switches a follow on or
 * off on the server. The static save, delete and query methods read and write the follow-relation
 * store, keyed by forum id, user id and followed uid. syncFollowState checks that the user is
 * logged in, reads the local follow state, starts a follow or unfollow request, and emits the
 * state that held before the switch. isStale judges a cached timestamp against a one-day window.
 */
package app.follow;

import android.content.Context;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import app.award.ParseResult;
import app.core.ColorUtils;
import app.lifecycle.LifecycleActivity;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProfileFollowChecker {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long CACHE_DURATION = 86400000L;
    public Context context;

    public ProfileFollowChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void saveFollowing(int forumId, int userId, UserBean user) {
        // The single user is wrapped in an array for the store's batch save.
        TkForumDaoCore.getFollowRelationDao().saveFollowingInForum(forumId, userId, new UserBean[]{user});
    }

    public static void deleteFollowing(int forumId, int userId, int fuid) {
        TkForumDaoCore.getFollowRelationDao().deleteFollowingInForum(forumId, userId, fuid);
    }

    public static void saveFollowingList(int forumId, int userId, List<UserBean> users) {
        TkForumDaoCore.getFollowRelationDao().saveFollowingInForum(forumId, userId, users);
    }

    public static boolean isFollowing(int forumId, int userId, int fuid) {
        return TkForumDaoCore.getFollowRelationDao().isForumFollowing(forumId, userId, fuid);
    }

    /**
     * 切换关注状态
     */
    public static Observable<Boolean> syncFollowState(LifecycleActivity activity,
                                                      ForumStatus forum, UserBean user) {
        return Observable.<ForumStatus>create(emitter -> {
            // A guest session ends the stream with an error, so no request is sent.
            if (!forum.isLogin()){ // Guest can not follow member
                emitter.onError(new IllegalStateException("Guest cannot follow member"));
            } else {
                emitter.onNext(forum);
                emitter.onCompleted();
            }
        },Emitter.BackpressureMode.BUFFER)
                .map(new Func1<ForumStatus, Boolean>() {
                    @Override
                    public Boolean call(ForumStatus forum) {
                        // The direction comes from the local record: a stored follow leads to
                        // unfollow, otherwise follow with false as the second argument.
                        boolean isFollowing = ProfileFollowChecker.isFollowing(
                                forum.getId(), ColorUtils.parseInt(forum.getUserId()), user.getFuid());
                        FollowRequest followRequest = new FollowRequest(activity, forum.melvodexForum);

                        Observable<ParseResult> observable = isFollowing
                                ? followRequest.unfollow(user)
                                : followRequest.follow(user, false);

                        // The follow request runs on its own subscription, on the io scheduler
                        // with results delivered on the main thread, and ends with the activity's
                        // lifecycle; its ParseResult is not passed to this stream.
                        observable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(activity.bindToLifecycle())
                                .subscribe(new Subscriber<ParseResult>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }


                                    @Override
                                    public void onNext(ParseResult parentResult) {

                                    }
                                });
                        // Emits the state before the switch, so true means an unfollow was just
                        // requested; map returns without waiting for the request to finish.
                        return isFollowing;
                    }
                });

    }

    /**
     * A timestamp is stale when it is at least one day old or lies in the future; createdAt
     * exactly 86,400,000 ms before now is already stale.
     */
    public final boolean isStale(long createdAt) {
    return (System.currentTimeMillis() - createdAt) >= CACHE_DURATION
            || System.currentTimeMillis() < createdAt;
}
}
