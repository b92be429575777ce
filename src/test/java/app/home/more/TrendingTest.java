/*
 * Opens SeeMorePopularActivity with type 2 under Robolectric and waits for its list fragment to
 * load a first page from the servers StubServers.start brings up. It then lays the RecyclerView
 * out so that it binds rows, and checks that one of its topic cards carries the expected title.
 */
package app.home.more;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.feed.cards.TopicCardHolder;
import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** Trending: the home feed's "see more" opens the getTrending list with its topic cards. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once, before the activity is built, so the list's first page request has a server
        // to answer it.
        StubServers.start();
    }

    @Test
    public void seeMoreListsTrendingTopics() throws Exception {
        // as SeeMorePopularActivity.open starts it from the home feed's card
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeeMorePopularActivity.class).putExtra("type", 2);
        SeeMorePopularActivity activity = Robolectric.buildActivity(SeeMorePopularActivity.class, intent).setup().get();
        SeeMoreListFragment list = activity.listFragment;
        // The test treats page rising above 1 as the sign that the first page has arrived.
        ForumTestSupport.waitFor(() -> list.page > 1);
        list.recyclerView.measure(0, 0);
        // Robolectric lays nothing out by itself. A 1080 by 6000 frame lets the RecyclerView
        // attach many rows as children, and only attached children are scanned below.
        list.recyclerView.layout(0, 0, 1080, 6000);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            Object holder = list.recyclerView.getChildViewHolder(list.recyclerView.getChildAt(i));
            if (holder instanceof TopicCardHolder) titles.append(((TopicCardHolder) holder).titleView.getText()).append('\n');
        }
        // The joined titles are the failure message, so a miss shows which cards were bound.
        assertTrue(titles.toString(), titles.toString().contains("Hulls Gulch is dry again"));
    }
}
