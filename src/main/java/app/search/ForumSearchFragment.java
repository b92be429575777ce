/*
 * Drives a forum search screen that lists matching cached subforums or, with no keyword, the
 * recent search history. onActivityCreated wires the adapter, its click handlers and the list,
 * then shows history. search() either falls back to history, skips a keyword equal to lastKeyword,
 * or trims the rows and starts a background cache query. SearchResultAction then appends the
 * results on the main thread. Edits to the history go through the activity (applyKeyword,
 * clearSearchHistory, removeHistoryItem), while this class rebuilds adapter.items and sets
 * adapter.historyMode to mark which kind of rows are shown.
 */
package app.search;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Sytaria;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.StringUtils;
import app.endless.ItemClickListener;
import app.util.ForumUtils;
import sytaria.view.SytariaFollowAction;

/**
 * Shows subforums whose names match the keyword, or recent search keywords when the keyword is
 * empty. adapter.items mixes String rows (history keywords plus the trailing "type_clear_history"
 * marker) with Sytaria rows.
 */
public class ForumSearchFragment extends BaseSearchFragment {

    public ForumSearchAdapter adapter;
    public ForumSearchActivity searchActivity;
    public ForumStatus forumStatus;
    public SytariaFollowAction sytariaOpener;

    @Override
    public void loadData() {

    }

    @Override
    public void clearResults() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reloadResults() {
        if (adapter != null)
            adapter.reset();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a ForumSearchActivity or this cast throws; forumStatus is read here
        // because the opener and adapter below are built with it.
        searchActivity = (ForumSearchActivity) getActivity();
        forumStatus = searchActivity.forumStatus;

        setRefreshEnabled(false);

        // Created with null saved state; the RecyclerView gets its wrapped adapter below, so the
        // positions handed to the click listener are looked up with getGroupItemViewType.
        final RecyclerViewExpandableItemManager expandableItemManager = new RecyclerViewExpandableItemManager(null);

        sytariaOpener = new SytariaFollowAction(searchActivity, forumStatus);
        adapter = new ForumSearchAdapter(searchActivity, searchActivity.forumStatus, expandableItemManager, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Group view types: 2 is a sytaria row, 0 the clear-history row, 1 a history
                // keyword row; any other type is ignored.
                if (adapter.getGroupItemViewType(position) == 2) {
                    // sytaria row
                    sytariaOpener.open((Sytaria) adapter.items.get(position));
                    MelvodexTracker tracker = MelvodexTracker.getInstance();
                    tracker.trackEventField("Forum Search: Search Result Click", "Type", "Sytaria");
                } else if (adapter.getGroupItemViewType(position) == 0) {
                    // "clear history" row
                    searchActivity.clearSearchHistory();
                    adapter.reset();
                    adapter.notifyDataSetChanged();
                } else if (adapter.getGroupItemViewType(position) == 1) {
                    // history keyword row
                    searchActivity.applyKeyword((String) adapter.items.get(position));
                    // The static flag is set after applyKeyword and is shared with every
                    // ForumSearchActivity user.
                    ForumSearchActivity.immediateSearch = true;
                }
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The delete-icon listener only passes the row position to the activity; the list
                // itself is changed in removeItem.
                searchActivity.removeHistoryItem(position);
            }
        });

        // The raw adapter is never set directly; only the wrapper from the expandable manager goes
        // on the list.
        recyclerView.setAdapter(expandableItemManager.createWrappedAdapter(adapter));

        LinearLayoutManager layoutManager = new LinearLayoutManager(searchActivity);
        recyclerView.setLayoutManager(layoutManager);

        // The decoration overrides nothing, so it adds zero offsets; index -1 appends it after any
        // existing decorations.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

        }, -1);

        // History is shown before the first search, since no keyword is set yet.
        loadRecentHistory();
    }

    /**
     * Static accessor that SearchResultAction uses to hide the loading footer.
     */
    public static TkRecyclerView getListView(ForumSearchFragment fragment) {
        return fragment.recyclerView;
    }

    @Override
    public void removeItem(int position) {
        ArrayList<Object> items = adapter.items;
        // Only String rows (history keywords and the marker) are removed here; out-of-range
        // positions and Sytaria rows leave the list unchanged.
        if (items != null && items.size() > position && adapter.items.get(position) instanceof String) {
            // With ["a", "b", "type_clear_history"], removing 0 leaves ["b",
            // "type_clear_history"], and removing 0 again leaves one String that the next check
            // clears.
            adapter.items.remove(position);
            // only the "clear history" row is left
            if (adapter.items.size() == 1 && adapter.items.get(0) instanceof String) {
                adapter.items.clear();
            }
            adapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void search(String keyword, boolean isKeywordChanged) {

        this.keyword = keyword;
        if (StringUtils.isEmpty(keyword)) {
            loadRecentHistory();
            return;
        }

        // A repeated keyword starts no query; the list is reset only if the caller flags the
        // keyword as changed, and an empty list shows the empty message.
        if (this.keyword.equals(lastKeyword)) {
            if (isKeywordChanged) {
                adapter.reset();
            }
            if (adapter.items.size() == 0) {
                showEmptyMessage(this.keyword);
            }
            return;
        }

        lastKeyword = this.keyword;
        this.isKeywordChanged = isKeywordChanged;
        // isFirstPage is forced false just before the test below, so only isKeywordChanged picks
        // the branch: a changed keyword clears every row, otherwise the leading history rows are
        // kept.
        isFirstPage = false;

        hideEmptyView();
        recyclerView.setFootViewVisible(true);

        if (this.isKeywordChanged && !isFirstPage) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        } else if (!isFirstPage) {
            if (adapter.items != null) {
                // keep only the leading history rows
                ArrayList historyItems = new ArrayList<>();
                // Stops at the first non-String row, so ["a", "b", Sytaria, "c"] keeps only ["a",
                // "b"].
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

        // SytariaFetchAction runs on an io thread and SearchResultAction runs on the main thread,
        // appending to whatever rows survived the trimming above; BUFFER keeps the emitted list
        // until it is consumed.
        Observable.create(new SytariaFetchAction(this), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchResultAction(this));

    }


    @Override
    public void updateResults(ArrayList lst) {
        hideEmptyView();

        // historyMode is cleared even when lst is null or empty, and in that case the current rows
        // stay.
        adapter.historyMode = false;
        if (ForumUtils.isNotEmpty(lst)) {
            adapter.items.clear();
            adapter.items.addAll(lst);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets historyMode and, for a non-empty history such as ["cats", "dogs"], makes the rows
     * ["cats", "dogs", "type_clear_history"]; an empty history leaves the previous rows in place.
     */
    public void loadRecentHistory() {
        hideEmptyView();
        ArrayList history = searchActivity.getRecentHistory();
        adapter.historyMode = true;
        if (ForumUtils.isNotEmpty(history)) {
            adapter.items.clear();
            adapter.items.addAll(history);
            adapter.items.add("type_clear_history");
            adapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

}
