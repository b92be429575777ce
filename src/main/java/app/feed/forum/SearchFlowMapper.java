/*
 * Picks the search path for one forum status: an empty list when there is no status or the request
 * is cancelled, a direct search when logged in and allowed or when guests may search, and
 * otherwise a login first, whose resulting status SearchResultMapper checks before searching.
 */
package app.feed.forum;

import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class SearchFlowMapper implements Func1<ForumStatus, Object> {
    public final SearchTopicRequest request;
    public SearchFlowMapper(SearchTopicRequest request) {
        this.request = request;
    }

    @Override
    public Object call(ForumStatus status) {
        if (status == null || request.cancelled) {
            return Observable.just(new ArrayList<>());
        }
        // A logged-in user who cannot search gets an empty list, with no login retry.
        if (status.isLogin()) {
            if (status.isCanSearch()) {
                return SearchTopicRequest.createSearchObservable(request, status);
            } else {
                return Observable.just(new ArrayList<>());
            }
        }
        if (status.isGuestSearch()) {
            return SearchTopicRequest.createSearchObservable(request, status);
        }

        Observable loginObservable = Observable.create(new ForumLoginAction(request), Emitter.BackpressureMode.BUFFER);
        return loginObservable.flatMap(new SearchResultMapper(this));
    }
}
