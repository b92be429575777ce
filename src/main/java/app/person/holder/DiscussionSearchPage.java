/*
 * Drives the discussion tab of a search screen: each new query resets the paging state, cancels
 * earlier streams, fills the list with one placeholder card per forum plus a global card, then
 * loads real results into those cards. SearchResultsBuilder builds the placeholder cards off the
 * main thread, SearchPageLoader starts two loads 100 ms apart, and SearchResponseMapper and
 * SearchGroupUpdater write their results into the matching cards. Scrolling near the end of the
 * global card fetches more through SearchMoreSubscriber. The helpers share state through this
 * page's public fields, and each callback drops a stale result by comparing its key with query.
 */
package app.person.holder;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;
import com.trello.rxlifecycle.android.ActivityEvent;

import app.core.ColorUtils;
import app.core.ErrorLogger;
import app.core.StringUtils;
import app.feed.forum.TrendingSearchRepo;
import app.model.link.ForumGroup;
import app.util.ForumUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DiscussionSearchPage extends SearchPage {
    /**
     * Current search text; the async callbacks compare their own key with this to drop results of
     * an older query.
     */
    public String query = "";
    /**
     * page and offset form the cursor sent to searchTrending for the next trending page; offset
     * takes the timestamp of the last page received.
     */
    public int page = 1;
    public long offset;
    /**
     * True while a first page or a load-more is outstanding, and onListScrolled starts no request
     * while it is set; SearchResponseMapper and SearchMoreSubscriber clear it.
     */
    public boolean loading = false;
    /**
     * Whether the last trending page had topics, so another page may exist.
     */
    public boolean hasMore;

    /**
     * Repo created by the latest tick of SearchPageLoader; cancelLastLoader flags its listener as
     * cancelled before a new load starts.
     */
    public TrendingSearchRepo searchLoader;
    /**
     * Streams for placeholder building, first-page loading and load-more; cancelSubscriptions ends
     * all three.
     */
    public Subscription searchSubscription;
    public Subscription pageSubscription;
    public Subscription loadMoreSubscription;

    @Override
    public void onChildClick(View v, int groupPosition, int childPosition) {
        // resultCode picks the kind of group: 0 is read as the keyword group whose children come
        // from placeholderGroup, 3 is a result card for a forum or, with no forum, the global
        // trending card.
        int resultCode = adapter.items.get(groupPosition).resultCode;
        if (resultCode == 0) {
            String keyWord = adapter.placeholderGroup.getItems().get(childPosition);
            if (activity instanceof TKSearchContainerActivity) {
                ((TKSearchContainerActivity) activity).setKeyword(keyWord, true);
            }
        } else if (resultCode == 3) {
            Object item = adapter.items.get(groupPosition).getItems().get(childPosition);
            if (item instanceof Topic) {
                MelvodexTracker.getInstance().trackEventField("explore_discussion_result_click", "Type", "Discussion");
                ColorUtils.openTopic(activity, (Topic) item, "search", "feed", 6);
            } else if (item instanceof String) {
                MelvodexTracker.getInstance().trackEventField("explore_discussion_result_click", "Type", "All");
                ForumGroup forumGroup = adapter.items.get(groupPosition);
                ForumSearchActivity.startGlobalSearchWithKeyword(activity, forumGroup.forum, query);
            }
        }
    }

    @Override
    public void onQueryChanged(String keyword) {
        if (adapter != null) {
            query = keyword;
            page = 1;
            awaitingFirstPage = true;
            // loading is set true so onListScrolled ignores scrolling until the first trending
            // page has been mapped.
            loading = true;
            loadingNextPage = false; 
            pagingStopped = false;
            offset = 0;
            hasMore = false;
            adapter.removeLoadingGroup();
            // Earlier streams are cancelled so their results stop arriving; the query check in
            // each callback covers results already in flight.
            cancelSubscriptions();

            // An empty query empties every result card but keeps the groups, then expands all
            // groups again.
            if (StringUtils.isEmpty(keyword)) {
                for (ForumGroup group : adapter.items) {
                    if (group.resultCode == 3) {
                        group.getItems().clear();
                    }
                }
                adapter.notifyDataSetChanged();
                for (int i = 0; i < adapter.items.size(); i++) {
                    // show all tids and melvodex trending card
                    adapter.expandableManager.expandGroup(i);
                }
            } else {
                // The placeholder list is built on the io thread and applied on the main thread,
                // tied to the activity lifecycle.
                searchSubscription = Observable //building data for search
                        .create(new SearchResultsBuilder(this), Emitter.BackpressureMode.BUFFER)
                        .compose(activity.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                List<ForumGroup> fakeSearch = (List<ForumGroup>) o;
                                // keyword is the query this stream was started for; if the user
                                // typed again meanwhile, the list is left alone.
                                if (query.equals(keyword)) {
                                    /**
                                     * Fill in all forums with placeholder
                                     */
                                    if (!ForumUtils.isCollectionEmpty(fakeSearch)) {
                                        // Rebuild order is placeholderGroup first, then one card
                                        // per forum, with the global card last;
                                        // SearchMoreSubscriber relies on that order when it
                                        // appends to the last group.
                                        adapter.items.clear();
                                        adapter.items.add(adapter.placeholderGroup);
                                        adapter.items.addAll(fakeSearch);
                                        adapter.notifyDataSetChanged();
                                        adapter.expandableManager.expandAll();
                                    }
                                    cancelLastLoader();
                                    // interval with take(2) emits ticks 0 and 1, 100 ms apart;
                                    // SearchPageLoader maps tick 0 to the global trending search
                                    // and tick 1 to the ForumListEmitter and SearchTopicPipeline
                                    // chain, and flatMap merges both into SearchGroupUpdater.
                                    pageSubscription =
                                            Observable.interval(100, TimeUnit.MILLISECONDS)
                                                    .take(2)
                                                    .flatMap(new SearchPageLoader(DiscussionSearchPage.this, keyword))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                                                    .subscribe(new SearchGroupUpdater(DiscussionSearchPage.this));
                                }
                            }
                        });
            }
        }
    }

    /**
     * Flags the listener of the last repo as cancelled and drops the reference; a null repo or
     * listener is skipped.
     */
    private void cancelLastLoader() {
        if (searchLoader != null) {
            if (searchLoader.listener != null) {
                searchLoader.listener.cancelled = true;
            }
            searchLoader = null;
        }
    }

    /**
     * Calling this again does nothing, since each stream is checked for null and for being
     * unsubscribed already.
     */
    public final void cancelSubscriptions() {
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }

        if (pageSubscription != null && !pageSubscription.isUnsubscribed()) {
            pageSubscription.unsubscribe();
        }

        if (loadMoreSubscription != null && !loadMoreSubscription.isUnsubscribed()) {
            loadMoreSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListScrollState(RecyclerView recyclerView, int newState) {
        // Any drag or fling hides the keyboard of the container's search field.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            if (activity instanceof TKSearchContainerActivity) {
                ForumUtils.hideKeyboardFromView(getActivity(), ((TKSearchContainerActivity) activity).searchEditText);
            }
        }
    }

    @Override
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scroll events are ignored while a page is in flight, while a next page loads, or once
        // paging has stopped.
        if (loading) {
            return;
        }

        if (loadingNextPage || pagingStopped) {
            return;
        }

        // Only downward scrolling can trigger a load-more, and only after a page reported topics.
        if (dy > 0) {
            if (!hasMore) {
                return;
            }

            int lastPosition = layoutManager.findLastVisibleItemPosition();
            // The group of the last visible row decides: only the global trending card, a
            // resultCode 3 group with no forum, pages.
            int groupPosition = getGroupPosition(layoutManager.findLastVisibleItemPosition());
            boolean isTrendingSearchCard = adapter.items.get(groupPosition).resultCode == 3 &&
                    adapter.items.get(groupPosition).forum == null;

            ErrorLogger.log(Log.VERBOSE, "TK-Search-Discussions", "Last-Position: " + lastPosition +
                    "\nGroup-position: " + groupPosition +
                    "\nIs-Melvodex-Card:" + isTrendingSearchCard);

            // Needs at least two children, so a card still holding only the single entry from
            // createSearchFakeCard does not page.
            if (isTrendingSearchCard && adapter.items.get(groupPosition).getItems().size() > 1) {
                if (loading) {
                    return;
                }

                // The loading row is appended at most once; SearchMoreSubscriber removes it before
                // appending the new topics.
                if (!adapter.items.contains(adapter.loadingGroup)) {
                    adapter.items.add(adapter.loadingGroup);
                    adapter.notifyDataSetChanged();
                }

                // loading is set before the request so further scroll events are ignored until
                // SearchMoreSubscriber clears it.
                loading = true;
                loadMoreSubscription = new TrendingSearchRepo(activity)
                        .searchTrending(query, page, offset)
                        .subscribeOn(Schedulers.io())
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SearchMoreSubscriber(this));
            }
        }
    }

    /**
     * Builds a resultCode 3 card whose only child is a String entry, which onChildClick treats as
     * a search for the query in this forum; passing null gives the global trending card.
     */
    public ForumGroup createSearchFakeCard(MelvodexForum melvodexForum) {
        ForumGroup forumGroup = new ForumGroup();
        forumGroup.forum = melvodexForum;
        forumGroup.resultCode = 3;
        forumGroup.getItems().add("search_fake_card");
        return forumGroup;
    }
}
