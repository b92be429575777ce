/*
 * Drives a GIF picker through the MediaSearchView callbacks. onCreate builds a two-column
 * staggered grid, hands scrolling to GifScrollListener, starts a GiphySearchPresenter session and
 * sends it an empty query, and every later text edit sends the new text. The presenter answers
 * through showResults to replace the grid, appendResults to add a page, or showEmptyState when
 * nothing came back. getHostContext returns null once the activity is finishing, and onDestroy
 * clears the presenter.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.boiseriders.R;

import app.base.BaseActivity2;
import app.forum.topic.ui.ForumItemInfo;
import app.forum.topic.ui.GifScrollListener;
import app.forum.topic.ui.GiphySearchPresenter;
import app.forum.topic.ui.MediaGridAdapter;
import app.forum.topic.ui.MediaSearchPresenter;
import app.forum.topic.ui.MediaSearchView;

import java.util.List;

/**
 * GIF search for the composer: trending GIFs first, then results for the typed text, in a two
 * column grid that loads more while scrolling. A tapped GIF goes back to the caller as "gif_item"
 * (its position in the list) and "gif_url".
 */
public class SearchGifActivity extends BaseActivity2 implements MediaSearchView {

    /**
     * Typed as the interface but only ever built as a GiphySearchPresenter, which the cast in
     * onDestroy relies on.
     */
    public MediaSearchPresenter presenter;
    public StaggeredGridLayoutManager layoutManager;
    public EditText searchInput;
    public TextView emptyView;
    public MediaGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_gif);
        searchInput = findViewById(R.id.gif_search_input);
        emptyView = findViewById(R.id.gif_search_empty);
        RecyclerView grid = findViewById(R.id.gif_search_grid);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        grid.setLayoutManager(layoutManager);
        // The label is read from adapter.items at the tapped position, so the list must still hold
        // what the grid showed. The position counts across replaced and appended pages alike.
        adapter = new MediaGridAdapter(this, (view, position) -> {
            setResult(RESULT_OK, new Intent().putExtra("gif_item", position)
                    .putExtra("gif_url", ((ForumItemInfo) adapter.items.get(position)).getLabel()));
            finish();
        });
        grid.setAdapter(adapter);
        grid.addOnScrollListener(new GifScrollListener(this));
        GiphySearchPresenter giphy = new GiphySearchPresenter(this);
        presenter = giphy;
        // The session starts before the first search below and before the text watcher is
        // attached, so no search can precede it.
        giphy.startSearchSession();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit with no delay, so each keystroke, and clearing the box,
                // starts a new search.
                presenter.search(s.toString(), false);
            }
        });
        // An empty query goes out first, before the user types anything.
        presenter.search("", false);
    }

    @Override
    public void onDestroy() {
        ((GiphySearchPresenter) presenter).clear();
        super.onDestroy();
    }

    @Override
    public BaseActivity2 getHostContext() {
        // Returns null as soon as finish has been called, even before onDestroy runs.
        return isFinishing() ? null : this;
    }

    @Override
    public void showNewSearch() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showResults(List<ForumItemInfo> items) {
        emptyView.setVisibility(View.GONE);
        // Replaces rather than adds, so a new query drops all earlier pages.
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendResults(List<ForumItemInfo> results) {
        // New rows go after the existing ones, so the positions of rows already shown do not
        // change.
        adapter.items.addAll(results);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyState() {
        // Clears the grid as well as showing the message, so results from an earlier query do not
        // stay visible under it.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        emptyView.setText(R.string.gif_search_empty);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyTrending() {
        // Trending with no results looks the same as an empty search.
        showEmptyState();
    }

    @Override
    public void showNoMoreResults() {
    }

    @Override
    public void showLoadingMore() {
    }
}
