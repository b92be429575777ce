/*
 * Stores the emitted forum collection on the entry activity and passes it to the event tracker
 * under "view forum", handing the tracker's results to a StringSubscriber.
 */
package app.account.entry;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import app.analytics.EventTracker;

import java.util.Collection;

import rx.Subscriber;

public class ForumListSubscriber extends Subscriber {
    public final AccountEntryActivity activity;

    public ForumListSubscriber(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override public void onCompleted() {
    }

    @Override public void onError(Throwable e) {
    }

    @SuppressWarnings("unchecked")
    @Override public void onNext(Object o) {
        // The emitted item must be a Collection; because errors are ignored, a failing stream
        // leaves forumList as it was.
        activity.forumList = ((Collection) o);
        EventTracker.getInstance().trackTargets(activity, activity.forumList, "view forum")
                .subscribe(new StringSubscriber(this));
    }
}
