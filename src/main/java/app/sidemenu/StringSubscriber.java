/*
 * Subscriber for a String stream whose callbacks are all empty, so each response, completion and
 * error is dropped without touching the held activity.
 */
package app.sidemenu;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import rx.Subscriber;

public class StringSubscriber extends Subscriber<String> {
    public final SlidingMenuActivity activity;

    public StringSubscriber(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {}

    @Override
    public void onNext(String response) {}
}
