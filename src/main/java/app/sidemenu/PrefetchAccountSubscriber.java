/*
 * Subscriber for the prefetched account info stream. All three of its callbacks are empty, so
 * every value, completion and error it receives is discarded and the held activity is left
 * unchanged.
 */
package app.sidemenu;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import rx.Subscriber;

public class PrefetchAccountSubscriber extends Subscriber<PrefetchAccountInfo> {
    public final SlidingMenuActivity activity;

    public PrefetchAccountSubscriber(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {}

    @Override
    public void onNext(PrefetchAccountInfo info) {}
}
