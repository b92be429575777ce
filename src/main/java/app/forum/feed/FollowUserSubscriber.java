/*
 * Subscribed to a follow or unfollow call. Errors are swallowed, and each emitted value posts a
 * ForumEvent on the default EventBus that makes the online users card redraw.
 */
package app.forum.feed;

import org.greenrobot.eventbus.EventBus;

import app.core.ForumEvent;
import rx.Subscriber;

/** After a follow or unfollow from the online users card, the card is redrawn. */
public class FollowUserSubscriber extends Subscriber<Object> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object result) {
        EventBus.getDefault().post(new ForumEvent("com.syledor.tapatalkpro.activity|update_follow_user"));
    }
}
