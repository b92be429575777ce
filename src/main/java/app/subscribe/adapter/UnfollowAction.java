/*
 * Performs the unfollow work for a ForumTarget inside an RxJava Emitter and reports the outcome as
 * a single Boolean followed by completion. A forum created locally is only removed through the
 * feed helper. Any other forum is removed from the forum manager, its account is deleted, its
 * stored sytaria rows are dropped and a feed refresh message is posted. It emits false without
 * touching anything when the activity reference is missing or has been cleared.
 */
package app.subscribe.adapter;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;

import account.request.AccountDeleter;
import app.base.BaseActivity;
import app.util.ForumManager;
import app.core.ForumStatusManager;
import app.endless.Analytics;
import app.feed.helper.FeedHelper;
import app.util.ForumUtils;

import rx.Emitter;
import rx.functions.Action1;

public class UnfollowAction implements Action1<Emitter<Boolean>> {
    public final ForumTarget params;

    public UnfollowAction(ForumTarget params) {
        this.params = params;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        if (params.forumRef != null && params.forumRef.get() != null) {
            BaseActivity activity = params.forumRef.get();

            if (params.forum.isLocalCreatedForum()) {
                FeedHelper.removeCreateForum(activity, params.forum.getUrl());
                emitter.onNext(true);
                emitter.onCompleted();

            } else {
                ForumManager.Holder.INSTANCE.removeForum(activity, params.forum);
                AccountDeleter deleter = new AccountDeleter(activity);
                ForumStatus forumStatus = ForumStatusManager.Holder.INSTANCE.getCachedStatus(params.forum.getId().intValue());
                boolean deleteData = false;
                // Account data is deleted only when a cached status exists and reports both
                // isTtgStageOver1 and isTtgBindUser; with no cached status the flag stays false.
                if (forumStatus != null && forumStatus.isTtgStageOver1() && forumStatus.isTtgBindUser()) {
                    deleteData = true;
                }
                if (deleteData) {
                    // Drop the cached status of a forum whose bound account is being left
                    int forumId = forumStatus.getId();
                    ForumStatusManager.Holder.INSTANCE.statusCache.remove(forumId);
                    forumStatus.setDataLeaved();
                }
                deleter.deleteAccount(params.forum, false, deleteData, null);
                Analytics.postDeleteForum(params.forum.getId().toString());
                TkForumDaoCore.getSytariaDao().deleteDataWithFid(params.forum.getId().toString());
                ForumUtils.postMessage("com.syledor.tapatalkpro.activity|refresh_feedlist");
                emitter.onNext(true);
                emitter.onCompleted();
            }
        } else {
            emitter.onNext(false);
            emitter.onCompleted();
        }
    }
}
