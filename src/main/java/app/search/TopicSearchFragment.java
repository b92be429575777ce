/*
 * Topic search tab whose adapter list mixes String rows (the recent search history followed by a
 * "type_clear_history" marker) with TopicResultItem rows holding results. With no keyword it shows
 * the history. Otherwise loadFirstPage, taken when the forum supports advanced search, builds a
 * contrast for buildSearchObservable, while loadNextPage sends a parameter map. Both hand the
 * observable to handleResults, which derives the page count, turns sticky topics into result
 * items, merges them by topic id, advances page and clears isLoading. Taps on history rows rerun a
 * search or clear the history through the activity.
 */
package app.search;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

import app.util.ForumUtils;
import app.core.ColorUtils;
import app.core.StringUtils;
import app.endless.Analytics;
import app.endless.ItemClickListener;
import app.forum.data.ResultHolder;
import app.forum.data.TopicListPage;
import app.feed.helper.FeedHelper;

public class TopicSearchFragment extends AbstractSearchFragment {

    /**
     * Created by createAdapter; its items list is read and changed by every method here, so it
     * must exist before any result or history call.
     */
    public PostResultAdapter resultAdapter;

    /**
     * The ids are set on fields directly and kept across recreation by the parent's saved state.
     */
    public static TopicSearchFragment newInstance(String sytariaId, String threadId) {
        TopicSearchFragment fragment = new TopicSearchFragment();
        fragment.sytariaId = sytariaId;
        fragment.threadId = threadId;
        return fragment;
    }

    @Override
    public void clearResults() {
        resultAdapter.items.clear();
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeItem(int pos) {
        List<?> items = resultAdapter.items;
        if (items != null && items.size() > pos) {
            if (resultAdapter.items.get(pos) instanceof String) {
                resultAdapter.items.remove(pos);
                if (resultAdapter.items.size() == 1 && resultAdapter.items.get(0) instanceof String) {
                    resultAdapter.items.clear();
                }
                resultAdapter.notifyDataSetChanged();
            }
        }

        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void reloadResults() {
        if (resultAdapter != null) {
            resultAdapter.reset();
        }
    }

    @Override
    public void updateResults(ArrayList results) {
        hideStatusView();
        resultAdapter.isLoading = false;
        if (ForumUtils.isNotEmpty(results)) {
            Iterator<?> iterator = resultAdapter.items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }

            List items = new ArrayList();
            items.addAll(results);
            items.addAll(resultAdapter.items);
            resultAdapter.items.clear();
            resultAdapter.items.addAll(items);
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        RecyclerViewExpandableItemManager manager = new RecyclerViewExpandableItemManager(null);
        resultAdapter = new PostResultAdapter(searchActivity, manager, this, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (resultAdapter.getGroupItemViewType(position) == 0) {
                    searchActivity.clearSearchHistory();
                    resultAdapter.reset();
                    resultAdapter.notifyDataSetChanged();
                } else if (resultAdapter.getGroupItemViewType(position) == 1) {
                    keyword = (String) resultAdapter.items.get(position);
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
        resultAdapter.keyword = keyword;
        return manager.createWrappedAdapter(resultAdapter);
    }

    @Override
    public void onSearchActivityReady(ForumSearchActivity searchActivity) {
        loadHistory();
    }

    public void loadHistory() {
        // Puts the recent history and the clear-history marker at the top, keeping non-String rows
        // after them: history [a, b] with items [T1] gives [a, b, marker, T1]. With no history the
        // list is left as it is, though the adapter's loading flag is still set.
        hideStatusView();
        PostResultAdapter adapter = resultAdapter;
        ArrayList list = searchActivity.getRecentHistory();
        adapter.isLoading = true;
        if (ForumUtils.isNotEmpty(list)) {
            Iterator<?> iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }
            List items = new ArrayList();
            items.addAll(list);
            items.add("type_clear_history");
            items.addAll(adapter.items);
            adapter.items.clear();
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    private void handleResults(Observable<TopicListPage> observable) {
        // The request starts only when subscribe runs below; the map and the subscriber run on the
        // main thread because applySchedulers already moved delivery there.
        observable.map(new Func1<TopicListPage, ResultHolder<List<TopicResultItem>>>() {

            @Override
            public ResultHolder<List<TopicResultItem>> call(TopicListPage data) {
                // Page count at the request's page size (10, or 20 for the advanced search),
                // rounded up. For example, totalCount 45 at 10 gives 4 pages plus 1 for the
                // remainder, so 5. Anything under one page, including 0, counts as 1 page.
                int perPage = isAdvancedSearch ? 20 : 10;
                int totalCount = data.totalCount / perPage;
                if (data.totalCount % perPage != 0) {
                    totalCount++;
                }
                totalCount = data.totalCount < perPage ? 1 : totalCount;

                // page is only advanced in onNext, so here it is the page just fetched; with 5
                // pages, receiving page 5 turns off load-more.
                if (page == totalCount) {
                    getRecyclerView(TopicSearchFragment.this).setNoMore(true);
                }

                // the forum asks the user to wait before searching again
                if (!data.hasMore && data.title.toString().startsWith("This forum requires that you wait")) {
                    // Clearing lastKeyword lets the same keyword run again instead of being
                    // treated as already searched.
                    lastKeyword = "";
                    Toast.makeText(searchActivity, data.title.toString(), Toast.LENGTH_SHORT).show();
                }

                List<TopicResultItem> items = new ArrayList<>();

                // Only the sticky topics become result items, each paired with one reply bean
                // built from the topic's own post id, author, icon, preview and time.
                List<Topic> topics = data.stickyTopics;
                if (!ForumUtils.isCollectionEmpty(topics)) {
                    for (Topic topic : topics) {
                        TopicReplyInfoBean replyInfoBean = new TopicReplyInfoBean();
                        replyInfoBean.setPostId(topic.getPostId());
                        replyInfoBean.setUserIconUrl(topic.getIconUrl());
                        replyInfoBean.setUserName(topic.getAuthorName());
                        replyInfoBean.setShortContent(topic.getShortContent());
                        replyInfoBean.setUserId(topic.getAuthorId());
                        replyInfoBean.setReplyTime(topic.getTimeStamp());
                        items.add(new TopicResultItem(topic, replyInfoBean));
                    }
                }

                ResultHolder<List<TopicResultItem>> holder = new ResultHolder<>();
                // success carries hasMore, and message carries the page title, which onNext may
                // show as a status message.
                holder.success = data.hasMore;
                holder.message = data.title;
                holder.data = items;
                return holder;
            }
        }).subscribe(new Subscriber<ResultHolder<List<TopicResultItem>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed load keeps the current list and page, so the next loadPage retries the
                // same page; the empty message shows only when the list is empty.
                boolean isResult = resultAdapter.items.size() > 0;
                if (!isResult) {
                    showEmptyMessage(keyword);
                }
                isLoading = false;
            }

            @Override
            public void onNext(ResultHolder<List<TopicResultItem>> results) {
                hideStatusView();
                String message = results.message;
                // A non-empty message with hasMore false and no items, such as the wait notice, is
                // shown as a status view and leaves page unchanged.
                if (!"".equals(message) && !results.success) {
                    List<?> list = results.data;
                    if (list == null || list.size() == 0) {
                        showStatusView(message, R.drawable.empty_topic);
                        isLoading = false;
                        return;
                    }
                }

                resultAdapter.keyword = keyword;

                List<TopicResultItem> topics = results.data;
                if (ForumUtils.isNotEmpty(topics)) {
                    List<TopicResultItem> items = new ArrayList<>();
                    for (TopicResultItem item : topics) {
                        boolean canAdd = true;
                        // Results already listed are merged by topic id: a second hit on topic 7
                        // appends its replies to the existing row instead of adding a new row.
                        for (Object i : resultAdapter.items) {
                            if (!(i instanceof TopicResultItem)) continue;
                            if (item.topic.getId().equals(((TopicResultItem) i).topic.getId())) {
                                canAdd = false;
                                ((TopicResultItem) i).replies.addAll(item.replies);
                                break;
                            }
                        }
                        if (canAdd) {
                            resultAdapter.items.add(item);
                        }
                    }
                    resultAdapter.notifyDataSetChanged();
                    // Groups are expanded after notifying, so the replies under each topic show.
                    resultAdapter.expandManager.expandAll();
                }

                boolean isEmpty = resultAdapter.items.size() == 0;
                if (isEmpty) {
                    showEmptyMessage(keyword);
                }

                // Because page advances only here, a later loadPage asks for the following page
                // only after this one has arrived.
                page++;
                isLoading = false;
            }
        });
        // Runs right after subscribing and before any result comes back, so page is still the page
        // being requested, and only later pages are logged.
        if (page > 1) {
            Analytics.fetchForumStatus("forum_search_pagination", forumStatus, true);
        }
    }

    @Override
    public void loadNextPage(int type) {
        // The cursor is reused for the pages after the first.
        if (page == 1) {
            searchId = null;
        }

        // The LinkedHashMap keeps parameters in insertion order. The keyword is sent raw for
        // forums that take JSON and encoded otherwise, and perPage 10 matches the page size
        // handleResults uses for this path.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (searchHelper.forumStatus.isJsonSupport(searchHelper.appContext)) {
            map.put("keywords", keyword);
        } else {
            map.put("keywords", StringUtils.encode(keyword));
        }
        map.put("page", page);
        map.put("perPage", 10);
        // The cursor is sent only when the forum supports it and a previous page supplied one.
        if (searchHelper.forumStatus.isSearchIDEnabled() && searchId != null) {
            map.put("searchId", searchId);
        }

        Observable<TopicListPage> observable = applySchedulers(
                Observable.create(new SearchRequestAction(searchHelper, map), Emitter.BackpressureMode.BUFFER)
                        .map(new ResultMapFunc(searchHelper)));

        handleResults(observable);
    }

    @Override
    public void loadFirstPage(int type) {
        // An empty keyword shows the history instead of searching; isLoading, set by loadPage,
        // must be cleared on each early return.
        if (StringUtils.isEmpty(keyword)) {
            loadHistory();
            isLoading = false;
            return;
        }

        // A repeated keyword sends no request; results are reset only when the keyword is marked
        // changed and rows exist.
        if (keyword.equals(lastKeyword) && !isFirstPage) {
            boolean isEmpty = resultAdapter.items.size() == 0;
            if (!isEmpty && isKeywordChanged) {
                reloadResults();
            }

            isLoading = false;
            return;
        }

        lastKeyword = keyword;
        hideStatusView();
        recyclerView.setFootViewVisible(true);

        // A changed keyword clears every row. Otherwise the loop copies leading String rows and
        // stops at the first non-String row, so [a, b, marker, T1, T2] becomes [a, b, marker].
        if (isKeywordChanged && !isFirstPage) {
            resultAdapter.items.clear();
            resultAdapter.notifyDataSetChanged();
        } else if (!isFirstPage) {
            if (resultAdapter.items != null) {
                List items = new ArrayList();
                for (Object item : resultAdapter.items) {
                    if (!(item instanceof String)) {
                        break;
                    }
                    items.add(item);
                }
                resultAdapter.items.clear();
                resultAdapter.items.addAll(items);
                resultAdapter.notifyDataSetChanged();
            }
        }

        AdvancesearchContrast contrast = new AdvancesearchContrast();
        // SHOWPOSTS on and TITLEONLY off are set here; buildSearchObservable adds the thread,
        // forum and keyword.
        contrast.SHOWPOSTS = true;
        contrast.TITLEONLY = false;

        handleResults(buildSearchObservable(contrast));
    }

    @Override
    public void onTopicAction(CardActionName actionName, Topic topic) {
        // Actions are matched by ordinal: 31 and 36 open the topic, and 37 opens the author's
        // forum profile. Each of these logs a post click, and any other action is ignored.
        switch (actionName.ordinal()) {
            case 31:
            case 36: {
                ColorUtils.openTopic(searchActivity, topic, forumStatus, "search", "feed", 4);
                MelvodexTracker.getInstance().trackEventField(
                        "Forum Search: Search Result Click", "Type", "Post");
                return;
            }
            case 37: {
                FeedHelper.openForumProfileWithParams(searchActivity, topic.getDisplayUsername(),
                        topic.getAuthorId(), topic.getIconUrl(), forumStatus.melvodexForum);
                MelvodexTracker.getInstance().trackEventField(
                        "Forum Search: Search Result Click", "Type", "Post");
                break;
            }
            default:
        }
    }

    /**
     * Static accessor the anonymous map function in handleResults uses to reach recyclerView and
     * turn off load-more.
     */
    public static TkRecyclerView getRecyclerView(TopicSearchFragment fragment) {
        return fragment.recyclerView;
    }
}
