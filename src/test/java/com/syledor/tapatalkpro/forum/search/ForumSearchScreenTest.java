/*
 * Robolectric tests that reach the forum's search the way a user does. The forum home opens as a
 * guest, its toolbar search item starts ForumSearchActivity, and that activity is built from the
 * recorded intent. openTopicSearch waits at each step for state the screens load in the
 * background. The tests then type into the search box and watch the topic tab's adapter and paging
 * fields.
 */
package com.syledor.tapatalkpro.forum.search;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melvodex.postlib.model.Topic;

import static org.robolectric.Shadows.shadowOf;

import com.boiseriders.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.syledor.tapatalkpro.MelvodexApp;
import org.robolectric.RuntimeEnvironment;

import app.forum.ForumTestSupport;
import app.search.BaseSearchFragment;
import app.search.SearchTestSupport;
import app.search.TopicSearchFragment2;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import stubserver.StubServers;

/** In-forum search opened from the forum home: typing a keyword fills the Topics tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvodexApp.class)
public class ForumSearchScreenTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /** Opens the forum's search from the home's toolbar, on its topic tab. */
    private static ForumSearchActivity openTopicSearch() throws Exception {
        // No sign-in: the search is checked as a guest.
        SearchTestSupport.guest();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        home.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        SlidingMenuActivity forumHome = Robolectric.buildActivity(SlidingMenuActivity.class, home).setup().get();
        // The home builds its pager in the background, so the test waits for it before using the
        // toolbar.
        waitFor(() -> forumHome.pagerAdapter != null);
        // the search entry of the home's toolbar
        shadowOf(forumHome).clickMenuItem(R.id.search);
        Intent intent = shadowOf(forumHome).getNextStartedActivity();
        final ForumSearchActivity activity = Robolectric.buildActivity(ForumSearchActivity.class, intent).setup().get();
        waitFor(() -> activity.fragments != null);
        BaseSearchFragment current = activity.fragments.get(activity.viewPager.getCurrentItem());
        // The tab's search helper is set up after the fragment list, so both are awaited before a
        // test types anything.
        waitFor(() -> ((TopicSearchFragment2) current).searchHelper != null);
        return activity;
    }

    @Test
    public void typedKeywordShowsTheMatchingTopic() throws Exception {
        final ForumSearchActivity activity = openTopicSearch();
        final TopicSearchFragment2 topics = (TopicSearchFragment2) activity.fragments.get(activity.viewPager.getCurrentItem());

        activity.searchInput.setText("etiquette");
        waitFor(() -> {
            // The adapter mixes Topic entries with other items, so both the wait and the read
            // below look for the first Topic.
            for (Object item : topics.adapter.items) {
                if (item instanceof Topic) return true;
            }
            return false;
        });
        Topic first = null;
        for (Object item : topics.adapter.items) {
            if (item instanceof Topic) { first = (Topic) item; break; }
        }
        assertEquals("Trail etiquette reminder", first.getTitle());
    }

    /** The request for a search's next page carries the cursor (search id) the forum gave with the page before. */
    @Test
    public void nextPageKeepsTheSearchCursor() throws Exception {
        final ForumSearchActivity activity = openTopicSearch();
        final TopicSearchFragment2 topics = (TopicSearchFragment2) activity.fragments.get(activity.viewPager.getCurrentItem());

        activity.searchInput.setText("etiquette");
        // Waits until loading has stopped, the page counter is at 2 and a search id from the
        // forum's answer is stored.
        waitFor(() -> !topics.isLoading && topics.page == 2 && topics.searchId != null);
        String cursor = topics.searchId;
        // page 2's request
        topics.buildSearchObservable(new AdvancesearchContrast());
        assertEquals(cursor, topics.searchId);
    }
}
