/*
 * Display callbacks a media search screen implements so its presenter can show a new search,
 * results, appended pages, loading and empty states.
 */
package app.forum.topic.ui;

import app.base.BaseActivity2;
import app.util.host.ContextComponent;

import java.util.List;

public interface MediaSearchView extends ContextComponent<MediaSearchPresenter, BaseActivity2> {

    void showNewSearch();

    void showResults(List<ForumItemInfo> items);

    void appendResults(List<ForumItemInfo> results);

    void showEmptyState();

    void showEmptyTrending();

    void showNoMoreResults();

    void showLoadingMore();
}
