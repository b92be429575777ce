/*
 * Drives GiphySearchPresenter directly through its fields and onItemsLoaded, with FakeView
 * recording every view call as a string so that whole sequences can be compared. The tests cover
 * offset paging over searches, appending after a cached trending page, and caching of the first
 * trending page.
 */
package app.forum.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.base.BaseActivity2;

import com.syledor.tapatalkpro.forum.thread.react.PostReactListContainerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Paging of the GIF picker's results: the offset moves by at most one page of 25. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GiphySearchPresenterTest {

    /**
     * Each view method appends a tag, with the list size where there is one, to calls in the order
     * the presenter makes them.
     */
    static class FakeView implements MediaSearchView {
        /**
         * The host activity is built but never set up, so no lifecycle runs for it.
         */
        final BaseActivity2 host = Robolectric.buildActivity(PostReactListContainerActivity.class).get();
        final List<String> calls = new ArrayList<>();

        @Override public BaseActivity2 getHostContext() { return host; }
        @Override public void showNewSearch() { calls.add("new"); }
        @Override public void showResults(List<ForumItemInfo> items) { calls.add("results:" + items.size()); }
        @Override public void appendResults(List<ForumItemInfo> results) { calls.add("append:" + results.size()); }
        @Override public void showEmptyState() { calls.add("empty"); }
        @Override public void showEmptyTrending() { calls.add("emptyTrending"); }
        @Override public void showNoMoreResults() { calls.add("noMore"); }
        @Override public void showLoadingMore() { calls.add("loadingMore"); }
    }

    private static List<ForumItemInfo> items(int n) {
        List<ForumItemInfo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Items differ only in their strings; the numbers are the same for all of them.
            list.add(new ForumItem("p" + i, "g" + i, 100, 100, 100, 100));
        }
        return list;
    }

    @Test
    public void pagesAdvanceOffsetAndAppend() {
        FakeView view = new FakeView();
        GiphySearchPresenter presenter = new GiphySearchPresenter(view);
        presenter.query = "bikes";
        // Trace: 30 results move the offset from 0 by one page of 25, not by 30; the next 10 take
        // it to 35, and an empty page leaves it at 35 and ends with noMore.
        presenter.onItemsLoaded(items(30));
        assertEquals(25, presenter.offset);
        presenter.onItemsLoaded(items(10));
        assertEquals(35, presenter.offset);
        presenter.onItemsLoaded(new ArrayList<>());
        assertEquals(35, presenter.offset);
        assertEquals("[empty, results:30, append:10, noMore]", view.calls.toString());
        // a search keeps no trending cache
        assertNull(presenter.items);
    }

    @Test
    public void nextPageAfterCachedTrendingIsAppended() {
        FakeView view = new FakeView();
        GiphySearchPresenter presenter = new GiphySearchPresenter(view);
        presenter.items = items(25);
        // With 25 trending items cached, an empty query shows them as the first results, so the
        // next loaded page is appended after them.
        presenter.search("", false);
        presenter.onItemsLoaded(items(25));
        assertEquals("[new, results:25, append:25]", view.calls.toString());
    }

    @Test
    public void firstTrendingPageIsCachedAndEmptyTrendingShowsEmptyState() {
        FakeView view = new FakeView();
        GiphySearchPresenter presenter = new GiphySearchPresenter(view);
        presenter.query = "";
        List<ForumItemInfo> first = items(25);
        presenter.onItemsLoaded(first);
        // assertSame proves the list is kept exactly as it was given, not copied.
        assertSame(first, presenter.items);

        GiphySearchPresenter other = new GiphySearchPresenter(view);
        other.query = "";
        // Both presenters share one view, so its log is cleared to keep only other's calls.
        view.calls.clear();
        other.onItemsLoaded(null);
        assertEquals("[empty]", view.calls.toString());
    }
}
