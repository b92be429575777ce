/*
 * Keeps follow state for one forum on a screen and drives follow and unfollow flows with RxJava.
 * followForum, updateFollowState and unfollowForumAsync first store the forum in the shared field,
 * because leaveForum, showFollowResult and the dialog listeners read that field later. Following
 * checks the local follow store: a cached forum gets a toast on the main thread and emits true,
 * and any other forum is handed to FollowRequestEmitter with its results mapped on the io
 * scheduler. Unfollowing shows a confirmation dialog whose listeners call notifyFollowChanged and
 * leaveForum and then emit the user's choice.
 */
package app.endless;

import android.app.Activity;
import android.app.AlertDialog;

import com.boiseriders.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import app.base.BaseActivity;
import app.core.ForumStatusManager;
import app.util.ForumManager;
import app.util.ForumUtils;
import account.request.AccountDeleter;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ForumHomeTracker {

    /**
     * leaveForum and the dialog listeners dereference this field, so one of the methods that set
     * it must run first.
     */
    public MelvodexForum forum;
    public String statusText = "";
    public String titleText = "";
    public String messageText = "";
    public boolean following;
    public BaseActivity activity;
    /**
     * Follow store from ForumManager's Holder, the same object wherever Holder.INSTANCE is read.
     */
    public ForumManager followStore = ForumManager.Holder.INSTANCE;

    public int followIconRes;
    public int followingIconRes;

    /**
     * The activity must be a BaseActivity, or the cast here throws.
     */
    public ForumHomeTracker(Activity activity) {
        this.activity = (BaseActivity) activity;
        this.followIconRes = R.drawable.search_follow;
        this.followingIconRes = R.drawable.search_following;
    }

    public void showFollowed() {
        this.showFollowResult(false, true);
    }

    /**
     * Steps run in order: remove the forum from the follow store, decide on account deletion from
     * the cached status, drop that status, then delete the account and notify listeners.
     */
    public final void leaveForum() {
        followStore.removeForum(activity, forum);
        AccountDeleter accountDeleter = new AccountDeleter(activity);
        boolean isDeleteTtgAccount = false;
        ForumStatus forumStatus = ForumStatusManager.Holder.INSTANCE.getCachedStatus(forum.getId());
        // A bound account past stage 1 is deleted together with the forum, so drop its cached status
        if (forumStatus != null && forumStatus.isTtgStageOver1() && forumStatus.isTtgBindUser()) isDeleteTtgAccount = true;
        if (forumStatus != null && isDeleteTtgAccount) {
            ForumStatusManager.Holder.INSTANCE.forumStatusCache.remove(forumStatus.getId());
            forumStatus.setDataLeaved();
        }
        accountDeleter.deleteAccount(forum, false, isDeleteTtgAccount, null);
        FollowChangeNotifier.notifyForumLeft();
    }

    /**
     * The map runs on the subscribing thread: it reads the store and, for a cached forum,
     * refreshes the follow UI and posts the follow event. The flatMap then runs on the main thread
     * to show the toast or to build the request observable.
     */
    public Observable<Boolean> followForum(MelvodexForum forum) {
        this.forum = forum;
        return Observable.just(forum)
                .map(new Func1<MelvodexForum, Boolean>() {
                    @Override
                    public Boolean call(MelvodexForum melvodexForum) {
                        following = followStore.isCached(melvodexForum.getId());
                        if (following) {
                            showFollowResult(false, false);
                            notifyFollowChanged(ForumHomeTracker.this, String.valueOf(melvodexForum.getId()), true);
                        }
                        return following;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean follow) {
                        if (follow) {
                            ScheduledExecutor.showToast(activity, activity.getResources().getString(R.string.followed));
                            return Observable.just(true);
                        }
                        // BUFFER holds the emitter's values until downstream requests them;
                        // FollowResultMapper then runs on the io scheduler.
                        return Observable.create(new FollowRequestEmitter(ForumHomeTracker.this), Emitter.BackpressureMode.BUFFER)
                                .observeOn(Schedulers.io())
                                .map(new FollowResultMapper(ForumHomeTracker.this));
                    }
                });
    }

    /**
     * Always refreshes the follow UI with false first. The toast shows only when followed is false
     * and checkForum is true, which is the case from showFollowed.
     */
    public final void showFollowResult(boolean followed, boolean checkForum) {
        ScheduledExecutor.updateForumFollow(activity, forum, false);

        if (followed)
            return;

        if (checkForum) {
            ScheduledExecutor.showToast(activity, activity.getResources().getString(R.string.followed));
        }
    }

    /**
     * Static so that the listener classes can call it with their tracker. Posts nothing when the
     * tracker has no activity; otherwise it posts a follow event for the id and a feed-list
     * refresh message.
     */
    public static void notifyFollowChanged(ForumHomeTracker tracker, String forumId, boolean follow) {
        if (tracker.activity != null) {
            ForumUtils.postFollowEvent(forumId, follow);
            ForumUtils.postMessage("com.syledor.tapatalkpro.activity|refresh_feedlist");
        }
    }

    /**
     * Either shows the followed state or leaves the forum, then broadcasts the state that was
     * found.
     */
    public void updateFollowState(MelvodexForum forum) {
        this.forum = forum;
        this.following = followStore.isCached(forum.getId());
        if (following) {
            showFollowed();
        } else {
            leaveForum();
        }

        notifyFollowChanged(this, String.valueOf(forum.getId()), following);
    }

    public Observable<Boolean> unfollowForumAsync(MelvodexForum forum) {
        this.forum = forum;
        // The assignment stores the result of isNotCached in following and also picks the branch;
        // true returns true at once without showing a dialog.
        if (this.following = followStore.isNotCached(forum.getId())) {
            showFollowed();
            notifyFollowChanged(this, String.valueOf(forum.getId()), true);
            return Observable.just(true);
        } else {
            // The dialog is built inside the subscribe call, so nothing shows until subscription,
            // and nothing is emitted until a button is pressed.
            return Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    boolean needRemoveAccount = false;
                    ForumStatus forumStatus = ForumStatusManager.Holder.INSTANCE.getCachedStatus(forum.getId());
                    if (forumStatus != null) needRemoveAccount = forumStatus.isTtgUnfollowNeedDeleteAccount();

                    // A forum whose unfollow needs the account deleted gets the leave wording and
                    // button; any other forum gets the plain confirmation.
                    int msgId = needRemoveAccount ? R.string.leave_forum_tip : R.string.unfollow_confirm_text;
                    int btnString = needRemoveAccount ? R.string.leave : R.string.sure;

                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setMessage(msgId)
                            .setPositiveButton(btnString, new UnfollowDialogConfirmListener(ForumHomeTracker.this, subscriber))
                            .setNegativeButton(R.string.cancel, new UnfollowDialogCancelListener(ForumHomeTracker.this, subscriber))
                            .create();
                    alertDialog.show();
                }
            });
        }
    }

}
