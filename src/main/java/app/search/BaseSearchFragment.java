/*
 * Shared base for the search tabs: it holds the keyword state the tabs read, declares the result
 * operations each tab implements, and shows or hides a status view with a message and icon.
 */
package app.search;

import android.os.Bundle;

import com.boiseriders.R;

import java.util.ArrayList;

import app.base.LazyFragment;

public abstract class BaseSearchFragment extends LazyFragment {
    public String keyword;
    /**
     * Keyword of the last search actually sent; compared against keyword so a repeat can be
     * skipped.
     */
    public String lastKeyword;
    public boolean isFirstPage;
    public boolean isKeywordChanged;

    public abstract void search(String keyword, boolean isKeywordChanged);
    public abstract void updateResults(ArrayList results);
    public abstract void removeItem(int pos);
    public abstract void clearResults();
    public abstract void reloadResults();
    public void showEmptyMessage(String keyword) {
        // The resource string is a format pattern that receives the keyword.
        String msg = String.format(activity.getString(R.string.forum_search_search_empty), keyword);
        showStatusView(msg, R.drawable.empty_topic);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The status view is inflated once and stays hidden until a message is shown.
        super.onActivityCreated(savedInstanceState);
        initStatusView();
        hideStatusView();
    }

    public void showStatusView(String message, int iconRes) {
        showEmptyState(message, iconRes);
    }

    public void initStatusView() {
        inflateEmptyView();
    }

    public void hideStatusView() {
        hideEmptyView();
    }
}
