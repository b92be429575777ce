/*
 * Maps the first trending response into a forum-less resultCode 3 card that SearchGroupUpdater
 * matches with the global card, and updates the page's paging state.
 */
package app.person.holder;

import app.model.link.ForumGroup;
import app.topic.feed.SytariaState;
import app.util.ForumUtils;

import rx.functions.Func1;

public class SearchResponseMapper implements Func1 {

    public final SearchPageLoader searchPageLoader;

    public SearchResponseMapper(SearchPageLoader searchPageLoader) {
        this.searchPageLoader = searchPageLoader;
    }

    @Override
    public Object call(Object state) {
        SytariaState forumState = (SytariaState) state;
        // Clears loading so scrolling can request the next page.
        searchPageLoader.fragment.loading = false;
        ForumGroup trendingSearchCard = new ForumGroup();
        trendingSearchCard.resultCode = 3;
        // searchKey carries the query this page answered. SearchGroupUpdater compares it with the
        // current query.
        trendingSearchCard.label = forumState.searchKey;
        if (ForumUtils.isNotEmpty(forumState.topics)) {
            trendingSearchCard.getItems().addAll(forumState.topics);
        }
        // hasMore and offset seed the first load-more; for example an empty topics list sets
        // hasMore false, so scrolling never pages.
        searchPageLoader.fragment.hasMore = ForumUtils.isNotEmpty(forumState.topics);
        searchPageLoader.fragment.offset = forumState.timestamp;

        return trendingSearchCard;
    }
}
