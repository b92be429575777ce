/*
 * Maps each search query to a one-item Observable that emits that same query and completes; the
 * stored activity is not used by the call.
 */
package app.onboarding.interest;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import rx.Observable;
import rx.functions.Func1;

public class QueryToObservableFunc implements Func1<CharSequence, Observable<CharSequence>> {
    public final ObForumSearchActivity activity;

    public QueryToObservableFunc(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<CharSequence> call(final CharSequence query) {
        return Observable.just(query);
    }
}
