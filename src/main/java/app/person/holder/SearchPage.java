/*
 * Abstract search-results fragment that shows groups of rows in a RecyclerView driven by an
 * expandable item manager. onCreateView inflates the list, and then onActivityCreated builds the
 * adapter, wraps it with the manager and attaches scroll forwarding and the spacing decoration, so
 * the adapter and both managers are null until then. Flat click positions are unpacked into group
 * and child indices before they reach onChildClick. setGroupItems keeps a placeholder group of
 * suggestion strings at the front, and clearGroups removes it.
 */
package app.person.holder;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import app.base.BaseActivity;
import app.endless.AdHelper;
import app.endless.ItemClickListener;
import app.lifecycle.BaseFragment;
import app.core.StringUtils;
import app.util.ForumUtils;

import java.util.List;

public abstract class SearchPage extends BaseFragment {
    public BaseActivity activity;
    public RecyclerView recyclerView;
    public RecyclerViewExpandableItemManager expandableManager;
    public SearchResultAdapter adapter;
    public LinearLayoutManager layoutManager;

    public boolean awaitingFirstPage = false;
    public boolean loadingNextPage = false;
    public boolean pagingStopped = false;

    /**
     * Subclasses run or reset the search here. onKeywordChanged calls it with an empty keyword,
     * and refresh calls it with the current one.
     */
    abstract public void onQueryChanged(String key);

    /** The search box's current text, kept until the search is run by refresh. */
    public String keyword;

    /** Typing only records the keyword; an emptied box brings back the page's start content. */
    public void onKeywordChanged(String keyword) {
        this.keyword = keyword;
        if (StringUtils.isEmpty(keyword)) {
            onQueryChanged(keyword);
        }
    }

    /** Runs the search for the search box's text (the recorded keyword on other hosts). */
    public void refresh() {
        // On other host activities the last recorded keyword is used, and it stays null if
        // onKeywordChanged was never called.
        if (activity instanceof TKSearchContainerActivity) {
            keyword = ((TKSearchContainerActivity) activity).searchEditText.getText().toString();
        }
        onQueryChanged(keyword);
    }

    /** Shows recent keywords in the suggestion group. */
    public void showSearchHistory(List<String> history) {
        setGroupItems(history);
    }
    /**
     * Receives only indices already checked to lie inside the adapter's groups and children.
     */
    abstract public void onChildClick(View v, int groupPosition, int childPosition);
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    public void onListScrollState(RecyclerView recyclerView, int newState) {
    }

    /**
     * Empties the placeholder group, takes it out of the groups, then redraws and expands all
     * groups. It does nothing before onActivityCreated has created the adapter.
     */
    public final void clearGroups() {
        if (adapter != null) {
            adapter.placeholderGroup.getItems().clear();
            adapter.items.remove(adapter.placeholderGroup);
            adapter.notifyDataSetChanged();
            adapter.expandableManager.expandAll();
        }
    }

    /**
     * Refills the placeholder group in place. With items, the group is put at index 0 unless it is
     * already present, so it is never added twice. With a null or empty list it is left empty but
     * stays among the groups, unlike with clearGroups. Example: [a, b] gives a first group with
     * children a and b.
     */
    public final void setGroupItems(List<String> items) {
        if (adapter != null) {
            adapter.placeholderGroup.getItems().clear();

            if (ForumUtils.isNotEmpty(items)) {
                if (!adapter.items.contains(adapter.placeholderGroup)) {
                    adapter.items.add(0, adapter.placeholderGroup);
                }
                adapter.placeholderGroup.getItems().addAll(items);
            }

            adapter.notifyDataSetChanged();
            adapter.expandableManager.expandAll();
        }
    }

    /**
     * NO_POSITION is passed through. Any other flat position is converted by the manager into a
     * packed value, and the group part of that value is returned.
     */
    public final int getGroupPosition(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        } else {
            return RecyclerViewExpandableItemManager.getPackedPositionGroup(expandableManager.getExpandablePosition(position));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView has set recyclerView. The list receives the manager's
        // wrapped adapter, not SearchResultAdapter itself, so its positions are flat rows that
        // getExpandablePosition maps back to a group and a child.
        activity = (BaseActivity) getActivity();
        AdHelper.prepareRecyclerView(recyclerView);
        expandableManager = new RecyclerViewExpandableItemManager(null);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchResultAdapter(activity, itemClickListener, expandableManager);
        RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(adapter);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        // Index -1 appends the spacing decoration after any decorations already added.
        recyclerView.addItemDecoration(new ExpandableSpacingDecoration(this), -1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets only the horizontal padding, truncating the dimension to whole pixels, and zeroes
        // the top and bottom padding.
        int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        recyclerView.setPadding(padding, 0, padding, 0);
    }

    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Example: with 2 groups where group 1 has 3 children, a click that unpacks to group
            // 1, child 2 reaches onChildClick. Child 3, or a negative child index, is dropped.
            int groupPosition = getGroupPosition(position);
            int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandableManager.getExpandablePosition(position));

            // ignore clicks that do not map to an existing group child
            if (groupPosition < 0 || groupPosition > adapter.getGroupCount() - 1
                || childPosition < 0 || childPosition > adapter.getChildCount(groupPosition) - 1) {
                return;
            }
            onChildClick(view, groupPosition, childPosition);
        }
    };

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            onListScrollState(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onListScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recyclerview, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        return view;
    }
}
