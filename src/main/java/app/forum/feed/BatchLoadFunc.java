/*
 * Maps each timer tick to one source of a list, so the sources start one after another instead of
 * all at once.
 */
package app.forum.feed;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/** The n-th tick of the batch timer subscribes to the n-th source of the batch. */
public class BatchLoadFunc implements Func1<Long, Observable<Object>> {
    public final ForumFeedFragment home;
    public final List<? extends Observable> observables;

    public BatchLoadFunc(ForumFeedFragment home, List<? extends Observable> observables) {
        this.home = home;
        this.observables = observables;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<Object> call(Long tick) {
        // Ticks count from 0 and index the list directly. A tick at or past observables.size()
        // throws IndexOutOfBoundsException, so the timer must stop after that many ticks.
        return (Observable<Object>) observables.get(tick.intValue());
    }
}
