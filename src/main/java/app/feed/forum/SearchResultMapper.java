/*
 * Runs after the login step in SearchFlowMapper: it searches with the refreshed status when that
 * status allows search, and otherwise returns an Observable of an empty list.
 */
package app.feed.forum;

import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

public class SearchResultMapper implements Func1<ForumStatus, Object> {
    public final SearchFlowMapper flow;

    public SearchResultMapper(SearchFlowMapper flow) {
        this.flow = flow;
    }

    @Override
    public Object call(ForumStatus status) {
        if (status.isCanSearch()) {
            return SearchTopicRequest.createSearchObservable(flow.request, status);
        } else {
            return Observable.just(new ArrayList<>());
        }
    }
}
