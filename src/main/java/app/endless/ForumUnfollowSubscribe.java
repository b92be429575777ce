/*
 * OnSubscribe that unfollows without asking: it broadcasts an unfollow event for the forum, runs
 * the tracker's leaveForum, then emits true and completes. Each subscription repeats all of these
 * effects.
 */
package app.endless;

import com.melvodex.base.model.MelvodexForum;

import rx.Observable;
import rx.Subscriber;

public class ForumUnfollowSubscribe implements Observable.OnSubscribe {
    public final ForumHomeTracker followHelper;
    public final MelvodexForum forum;

    public ForumUnfollowSubscribe(ForumHomeTracker followHelper, MelvodexForum forum) {
        this.followHelper = followHelper;
        this.forum = forum;
    }

    @Override
    public void call(Object o) {
        Subscriber<? super Boolean> subscriber = (Subscriber<? super Boolean>) o;
        ForumHomeTracker.notifyFollowChanged(this.followHelper, String.valueOf(this.forum.getId()), false);
        this.followHelper.leaveForum();
        subscriber.onNext(new Boolean(true));
        subscriber.onCompleted();
    }
}
