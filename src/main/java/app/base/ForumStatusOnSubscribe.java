/*
 * Subscription body that writes a fixed status into an activity's forumStatus and emits it once.
 */
package app.base;

import com.melvodex.base.forum.ForumStatus;

import rx.Observable;
import rx.Subscriber;

public class ForumStatusOnSubscribe implements Observable.OnSubscribe {

    public final BaseActivity2 activity;
    public final ForumStatus status;

    public ForumStatusOnSubscribe(BaseActivity2 activity, ForumStatus status) {
        this.activity = activity;
        this.status = status;
    }

    // 把传过来的 forumStatus 赋给给 activity.forumStatus
    @Override
    public void call(Object subscriber) {
        Subscriber s = (Subscriber) subscriber;
        // The assignment runs per subscription, not at construction, so the activity changes only
        // when something subscribes. A null status is stored and emitted as null.
        s.onNext( this.activity.forumStatus = status );
        s.onCompleted();
    }
}
