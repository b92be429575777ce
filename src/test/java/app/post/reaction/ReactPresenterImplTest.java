/*
 * Drives ReactPresenterImpl's static page callbacks with a FakeView that records what it is asked
 * to show. A non-empty page advances the page number from 1 and keeps more pages expected, while
 * an empty page leaves the page at 1, ends paging and clears the view. The merged-page callback
 * with both flags false shows its users without advancing.
 */
package app.post.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.base.BaseActivity2;
import app.react.contract.ReactView;
import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.PostData;
import com.syledor.tapatalkpro.forum.thread.react.PostReactType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Paging of the who-reacted list: the page moves on only with a non-empty page. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ReactPresenterImplTest {

    /**
     * Only setData, appendData and clearItems record anything; the rest return fixed values or do
     * nothing.
     */
    static class FakeView implements ReactView {
        List<Object> shown = new ArrayList<>();
        boolean cleared;

        /**
         * setData replaces what is shown with a copy of the given list.
         */
        @Override public void setData(List<?> data) { shown = new ArrayList<>(data); }
        @Override public void setRefreshEnabled(boolean enable) { }
        @Override public void clearItems() { cleared = true; shown.clear(); }
        @Override public void showEmptyState() { }
        @Override public void hideLoading() { }
        @Override public void showLoading() { }
        @Override public void appendData(List<?> data) { shown.addAll(data); }
        @Override public PostData getPost() { return new PostData(); }
        @Override public void refreshItem(int position) { }
        @Override public PostReactType getReactType() { return PostReactType.LIKE; }
        @Override public String getTopicId() { return "1"; }
        @Override public BaseActivity2 getHostContext() { return null; }
    }

    @Test
    public void fullPageAdvancesAndShowsUsers() {
        FakeView view = new FakeView();
        ReactPresenterImpl presenter = new ReactPresenterImpl(view);
        List<UserBean> users = Arrays.asList(new UserBean(), new UserBean());
        // With the last argument false the two users replace what is shown, and the page moves
        // from 1 to 2.
        ReactPresenterImpl.onPageLoaded(presenter, users, false);
        assertEquals(2, presenter.getPage());
        assertTrue(presenter.getHasMore());
        assertEquals(2, view.shown.size());
        // a second page is appended
        ReactPresenterImpl.onPageLoaded(presenter, Collections.singletonList(new UserBean()), true);
        assertEquals(3, presenter.getPage());
        assertEquals(3, view.shown.size());
    }

    @Test
    public void emptyPageEndsPagingWithoutAdvancing() {
        FakeView view = new FakeView();
        ReactPresenterImpl presenter = new ReactPresenterImpl(view);
        // An empty first page leaves the page at 1, turns hasMore off and clears the view.
        ReactPresenterImpl.onPageLoaded(presenter, Collections.<UserBean>emptyList(), false);
        assertEquals(1, presenter.getPage());
        assertFalse(presenter.getHasMore());
        assertTrue(view.cleared);
    }

    @Test
    public void lastMergedPageDoesNotAdvance() {
        FakeView view = new FakeView();
        ReactPresenterImpl presenter = new ReactPresenterImpl(view);
        // A one-user merged page with both flags false is shown, but the page stays at 1 and
        // hasMore is off.
        ReactPresenterImpl.onMergedPageLoaded(presenter, false, false, Collections.singletonList(new UserBean()));
        assertEquals(1, presenter.getPage());
        assertFalse(presenter.getHasMore());
        assertEquals(1, view.shown.size());
    }
}
