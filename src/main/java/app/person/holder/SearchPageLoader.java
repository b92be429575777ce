/*
 * Turns each interval tick from DiscussionSearchPage into the observable that loads one part of
 * the first results, storing a new TrendingSearchRepo in the page's searchLoader each time.
 */
package app.person.holder;

import app.feed.forum.ForumListEmitter;
import app.feed.forum.SearchTopicPipeline;
import app.feed.forum.TrendingSearchRepo;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchPageLoader implements Func1 {

    public final DiscussionSearchPage fragment;
    public final String query;

    public SearchPageLoader(DiscussionSearchPage fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public Object call(Object o) {
        Long page = (Long) o;
        Observable trendingTask;
        fragment.searchLoader = new TrendingSearchRepo(fragment.activity);
        // Tick 0 runs the trending search from page 0, offset 0, and maps the response into the
        // global card.
        if (page == 0) {
            trendingTask = fragment.searchLoader
                    .searchTrending(query, 0, 0)
                    .map(new SearchResponseMapper(this));
        } else {
            TrendingSearchRepo loader = fragment.searchLoader;
            String query = this.query;
            // Tick 1 flags the listener of the new repo, if any, as cancelled, then builds the
            // ForumListEmitter stream and flattens it through SearchTopicPipeline on the io
            // scheduler.
            if (loader.listener != null) {
                loader.listener.cancelled = true;
            }
            trendingTask = Observable
                    .create(new ForumListEmitter(loader), Emitter.BackpressureMode.BUFFER)
                    .observeOn(Schedulers.io())
                    .flatMap(new SearchTopicPipeline(loader, query));
        }

        return trendingTask;
    }
}
