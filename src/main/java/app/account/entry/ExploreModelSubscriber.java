/*
 * Subscribes to a stream for the entry activity; each emitted item is cast to ExploreModel, which
 * throws if it is another type, while completion and errors are ignored.
 */
package app.account.entry;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.search.ExploreModel;

import rx.Subscriber;

public class ExploreModelSubscriber extends Subscriber {
    public final AccountEntryActivity activity;

    public ExploreModelSubscriber(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override public void onCompleted() {
    }

    @Override public void onError(Throwable e) {
    }

    @SuppressWarnings("unchecked")
    @Override public void onNext(Object obj) {
        ExploreModel exploreModel = (ExploreModel) obj;
    }
}
