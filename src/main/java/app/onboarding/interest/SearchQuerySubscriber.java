/*
 * Runs for each query from the search input. It records the query and starts a suggestion request,
 * unless the query is empty or a skip was flagged. It then shows the clear button for non-empty
 * text and hides it for empty text.
 */
package app.onboarding.interest;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import app.core.StringUtils;
import app.feed.SearchRequest;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchQuerySubscriber extends Subscriber<CharSequence> {
    public final ObForumSearchActivity activity;

    public SearchQuerySubscriber(ObForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() { }

    @Override
    public void onError(Throwable e) { }

    @Override
    public void onNext(CharSequence s) {
        activity.searchQuery = s.toString();
        String searchQuery = activity.searchQuery;
        // The flag is reset here, so it skips one query only; SuggestionClickListener sets it when
        // a suggestion is chosen.
        if (StringUtils.isEmpty(searchQuery) || activity.skipNextSearch) {
            activity.skipNextSearch = false;
        } else {
            // A loading row is shown first, and SearchResultSubscriber removes it on a result or
            // an error; the subscription is kept on the activity.
            activity.adapter.addMelvodexLoading();
            activity.searchSubscription = new SearchRequest(activity).fetchSuggestions(searchQuery)
                    .compose(activity.bindLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SearchResultSubscriber(activity));
        }
        if (StringUtils.isEmptySequence(s)) {
            activity.clearButton.setVisibility(View.GONE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.refreshResults();
        }
    }
}
