/*
 * Runs a forum topic search and shows history keywords above the topic results. loadFirstPage
 * shows history for an empty keyword, skips a keyword equal to lastKeyword, or trims the rows and
 * starts a search. loadNextPage builds a search_topic request from SearchTopicAction and
 * SearchMapFunc. Both paths end in subscribeResults, which marks the last page, appends topics and
 * advances page. adapter.items mixes String rows (history plus the "type_clear_history" marker)
 * with Topic rows, and the history methods strip and re-add the String rows on top. Forum topic
 * events and card actions change or act on the same rows.
 */
package app.search;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import app.core.ColorUtils;
import app.core.ForumEvent;
import app.core.StringUtils;
import app.endless.Analytics;
import app.endless.ItemClickListener;
import app.feed.helper.FeedHelper;
import app.forum.data.TopicListPage;
import app.topic.event.EventTopicRemover;
import app.util.ForumUtils;

public class TopicSearchFragment2 extends AbstractSearchFragment {

    public SearchResultAdapter adapter;

    /**
     * Builds the fragment with its type and ids only; title is stored as sytariaId and forumid as
     * threadId, exactly as passed.
     */
    public static TopicSearchFragment2 newInstance(String title, String forumid, int fragmentType) {
        TopicSearchFragment2 f = new TopicSearchFragment2();
        f.fragmentType = fragmentType;
        ArrayList<Topic> topics = new ArrayList<Topic>();
        f.sytariaId = title;
        f.threadId = forumid;
        return f;
    }

    public static TkRecyclerView getListView(TopicSearchFragment2 fragment) {
        return fragment.recyclerView;
    }

    @Override
    public void clearResults() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reloadResults() {
        if (adapter != null)
            adapter.clearHistoryItems();
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Clicks are resolved by the adapter's view type: 0 clears the history and its rows, 1
        // applies the keyword of a history row, and every other type, including topics, is ignored
        // here.
        adapter = new SearchResultAdapter(searchActivity, this, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // NO_POSITION arrives when the row is gone, so the click is ignored.
                if (position == RecyclerView.NO_POSITION) return;

                if (adapter.getItemViewType(position) == 0) {
                    // "clear history" row
                    searchActivity.clearSearchHistory();
                    adapter.clearHistoryItems();
                    adapter.notifyDataSetChanged();
                } else if (adapter.getItemViewType(position) == 1) {
                    // history keyword row
                    keyword = (String) adapter.items.get(position);
                    // The fragment's keyword is updated first, so the search that immediateSearch
                    // then triggers uses the tapped text.
                    searchActivity.applyKeyword(keyword);
                    ForumSearchActivity.immediateSearch = true;
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                searchActivity.removeHistoryItem(position);
            }
        });
        // The adapter gets the keyword current at creation; onNext refreshes it on each page of
        // results.
        adapter.keyword = keyword;
        return adapter;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing lastKeyword means that on return, the same keyword is not skipped by the repeat
        // check in loadFirstPage.
        lastKeyword = "";
    }

    @Override
    public void removeItem(int position) {
        List<Object> items = adapter.items;
        // Only String rows are removed. With ["a", "type_clear_history", T1], removing 0 leaves
        // two rows, so the marker stays; it is cleared only when it is the sole row left.
        if (items != null && items.size() > position && adapter.items.get(position) instanceof String) {
            adapter.items.remove(position);
            // only the "clear history" row is left
            if (adapter.items.size() == 1 && adapter.items.get(0) instanceof String) {
                adapter.items.clear();
            }
            adapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

    public void loadSearchHistory() {
        hideEmptyView();
        ArrayList history = searchActivity.getRecentHistory();
        // clearMode is set even when the history is empty, and in that case the rows are left as
        // they are.
        adapter.clearMode = true;
        if (ForumUtils.isNotEmpty(history)) {
            Iterator<Object> iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                // Every String row is dropped, wherever it sits, so old history and the marker
                // never repeat.
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }
            // history rows and the "clear history" row go above the results
            ArrayList merged = new ArrayList<>();
            merged.addAll(history);
            merged.add("type_clear_history");
            // With history ["a", "b"] and rows ["old", "type_clear_history", T1], the result is
            // ["a", "b", "type_clear_history", T1].
            merged.addAll(adapter.items);
            adapter.items.clear();
            adapter.items.addAll(merged);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchActivityReady(ForumSearchActivity activity) {
        loadSearchHistory();
    }


    @Override
    public void loadFirstPage(int searchType) {
        // isLoading is cleared on each early return, since no request will arrive to clear it
        // later.
        if (StringUtils.isEmpty(keyword)) {
            loadSearchHistory();
            isLoading = false;
            return;
        }

        // The repeat check applies only when isFirstPage is false; a first-page load always
        // searches again.
        if (keyword.equals(lastKeyword) && !isFirstPage) {
            if (!adapter.isEmpty() && isKeywordChanged) {
                reloadResults();
            }
            isLoading = false;
            return;
        }

        lastKeyword = keyword;

        hideEmptyView();
        recyclerView.setFootViewVisible(true);

        // A changed keyword drops every row; otherwise only the leading String rows survive; when
        // isFirstPage is set, nothing is removed.
        if (isKeywordChanged && !isFirstPage) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        } else if (!isFirstPage) {
            if (adapter.items != null) {
                // keep only the leading history rows
                ArrayList historyItems = new ArrayList<>();
                for (Object item : adapter.items) {
                    if (!(item instanceof String)) {
                        break;
                    }
                    historyItems.add(item);
                }
                adapter.items.clear();
                adapter.items.addAll(historyItems);
                adapter.notifyDataSetChanged();
            }
        }

        AdvancesearchContrast contrast = new AdvancesearchContrast();
        // searchType 0 searches topics by full text and 2 by title only; any other value starts no
        // request.
        if (searchType == 0) {
            contrast.SHOWPOSTS = false;
            contrast.TITLEONLY = false;
            subscribeResults(buildSearchObservable(contrast));
        } else if (searchType == 2) {
            contrast.SHOWPOSTS = false;
            contrast.TITLEONLY = true;
            subscribeResults(buildSearchObservable(contrast));
        }
    }

    public final void subscribeResults(Observable<TopicListPage> resultObservable) {
        resultObservable.doOnNext(new Action1<TopicListPage>() {
            @Override
            public void call(TopicListPage topicListPage) {
                // totalPage is pageNumber divided by 20, rounded up, and never below 1; 45 gives 2
                // plus 1 for the remainder, so 3, while 7 or 0 gives 1.
                int totalPage = topicListPage.pageNumber / 20;
                if(topicListPage.pageNumber % 20 != 0){
                    totalPage ++;
                }
                if(topicListPage.pageNumber < 20){
                    totalPage = 1;
                }
                // This runs before the subscriber's onNext increments page, so it compares the
                // page that was just fetched.
                if(page == totalPage){
                    getListView(TopicSearchFragment2.this).setNoMore(true);
                }
            }
        }).subscribe(new Subscriber<TopicListPage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The empty message is shown only when nothing is displayed.
                if (adapter.isEmpty()) {
                    showEmptyMessage(keyword);
                }
                isLoading = false;
            }

            @Override
            public void onNext(TopicListPage topicListPage) {
                hideEmptyView();
                // When the title check passes and the page has no topics and no further pages, its
                // title becomes the empty state, and page is not advanced.
                if (topicListPage.title !="" && !topicListPage.hasMore && (topicListPage.topics == null || topicListPage.topics.size()==0)) {
                    showEmptyState(topicListPage.title, R.drawable.empty_topic);
                    isLoading = false;
                    return;
                }

                // A wait notice from the forum clears lastKeyword, so the same keyword can be
                // searched again later, and the notice is shown as a toast.
                if (topicListPage.title.toString().startsWith("This forum requires that you wait")) {
                    lastKeyword = "";
                    Toast.makeText(searchActivity, topicListPage.title.toString(), Toast.LENGTH_SHORT).show();
                }

                adapter.keyword = keyword;
                if(topicListPage.topics != null) {

                    adapter.items.addAll(topicListPage.topics);
                    adapter.notifyDataSetChanged();
                }

                // The empty message appears only when the first page leaves the list empty; an
                // empty later page keeps the rows already shown.
                if (page == 1 && adapter.isEmpty()) {
                    showEmptyMessage(keyword);
                }

                page++;

                isLoading = false;
            }
        });

        // Pages after the first also record a pagination analytics event.
        if (page > 1) {
            Analytics.fetchForumStatus("forum_search_pagination", forumStatus, true);
        }

    }

    @Override
    public void loadNextPage(int searchType) {
        // searchId is kept for the pages after the first.
        if (page == 1) {
            // A new search starts without an earlier search id, which is kept only for later pages
            // when the forum enables it.
            searchId = null;
        }
        LinkedHashMap params = new LinkedHashMap<>();
        // Forums that support JSON get the keyword as text; the others get its UTF-8 bytes.
        if (searchHelper.forumStatus.isJsonSupport(searchHelper.appContext)) {
            params.put("keywords", keyword);
        } else {
            params.put("keywords", StringUtils.getUtf8Bytes(keyword));
        }
        params.put("page", page);
        params.put("perPage", 10);
        if (searchHelper.forumStatus.isSearchIDEnabled() && searchId != null) {
            params.put("searchId", searchId);
        }
        Observable<TopicListPage> resultObservable = Observable.create(new SearchTopicAction(searchHelper, params), Emitter.BackpressureMode.BUFFER)
                .map(new SearchMapFunc(searchHelper));
        // The parsed pages go through applySchedulers and then into the same subscribeResults path
        // as the first page.
        subscribeResults(applySchedulers(resultObservable));
    }

    @Override
    public void updateResults(ArrayList lst) {
        hideEmptyView();

        // clearMode is cleared even when lst is empty, and the rows are then left unchanged.
        adapter.clearMode = false;
        if (ForumUtils.isNotEmpty(lst)) {
            Iterator<Object> iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }
            // new history rows go above the results
            ArrayList merged = new ArrayList<>();
            // Unlike loadSearchHistory, no marker is added: ["x", "y"] over ["old",
            // "type_clear_history", T1] gives ["x", "y", T1].
            merged.addAll(lst);
            merged.addAll(adapter.items);
            adapter.items.clear();
            adapter.items.addAll(merged);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(ForumEvent forumEvent) {
        if (EventTopicRemover.isTopicEvent(forumEvent.getValue())) {
            new EventTopicRemover().handle(forumEvent, adapter.items, new EventTopicRemover.TopicActionListener() {
                @Override
                public boolean onRemoveTopic(Topic topic, boolean isDeleted, int operationType) {
                    // A topic leaves the list only on SMF forums or when operationType is 2;
                    // otherwise the list is just redrawn to show the changed state.
                    if (forumStatus.isSMF() || operationType == 2) {
                        adapter.items.remove(topic);
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public boolean onTopicToggle(Topic topic, boolean isUpdated) {
                    // On SMF forums a toggled topic is removed from the results; elsewhere it
                    // stays and is redrawn.
                    if (forumStatus.isSMF()) {
                        adapter.items.remove(topic);
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public void onChanged() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onTopicAction(CardActionName actionName, Topic topic) {
        // Cases 31 and 36 open the topic, 32 opens its menu, and 35 and 37 open the author's
        // profile; the open cases also log "Title" for fragmentType 2 and "Topic" otherwise.
        switch (actionName.ordinal()) {
            case 31:
            case 36: {
                ColorUtils.openTopic(searchActivity, topic, forumStatus, "search", "feed", 4);
                MelvodexTracker tracker = MelvodexTracker.getInstance();
                tracker.trackEventField("Forum Search: Search Result Click", "Type", fragmentType == 2 ? "Title" : "Topic");
                break;
            }
            case 32:
                FeedHelper.showTopicMenu(searchActivity, topic, forumStatus, adapter);
                break;
            case 35:
            case 37: {
                // The author name falls back to the display name when it is null.
                String userName = topic.getAuthorName() != null ? topic.getAuthorName() : topic.getAuthorDisplayName();
                FeedHelper.openForumProfileWithParams(searchActivity, userName, topic.getAuthorId(), topic.getIconUrl(), forumStatus.melvodexForum);
                MelvodexTracker tracker = MelvodexTracker.getInstance();
                tracker.trackEventField("Forum Search: Search Result Click", "Type", fragmentType == 2 ? "Title" : "Topic");
                break;
            }
            default:
                break;
        }
    }
}
