/*
 * Checks that a forum with a CMS address shows a Blog page listing the site's articles with the
 * newest first. The test signs in, sets the forum's CMS URL, and opens the forum's home screen. It
 * waits for the pager, finds the blog fragment by its menu id, and polls its adapter until two
 * articles appear.
 */
package app.blog.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.forum.ForumTestSupport;
import stubserver.StubServers;

/** A forum with a CMS shows the Blog tab with the site's articles, newest first. */
@RunWith(RobolectricTestRunner.class)
public class BlogListFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Returns an empty list while the adapter is still null, so polling before the load finishes
     * does not throw. Items that are not BlogListItem entries are skipped.
     */
    private static List<String> titles(BlogListFragment blog) {
        List<String> l = new ArrayList<>();
        if (blog.adapter == null) return l;
        for (Object item : blog.adapter.getItems()) {
            if (item instanceof BlogListItem) l.add(((BlogListItem) item).getBlogTitle());
        }
        return l;
    }

    @Test
    public void blogTabListsTheSitesArticles() throws Exception {
        ForumStatus forum = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        // the forum's info names its CMS
        forum.melvodexForum.setCms_url("http://forum.boiseriders.example/cms");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        // The home screen chooses its forum by this extra, so the id must match the signed-in
        // forum.
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
        // The pager adapter is created after setup, so it is polled before any page is looked up.
        ForumTestSupport.waitFor(() -> home.pagerAdapter != null);
        // The fragment is looked up by the position of menu id 1201 in menuIds, so it does not
        // rely on a fixed tab order.
        BlogListFragment blog = (BlogListFragment) home.pagerAdapter.getFragment(home.pagerAdapter.menuIds.indexOf(1201));
        ForumTestSupport.waitFor(() -> titles(blog).size() == 2);
        // Index 0 is checked because the list is expected to be ordered newest first.
        assertEquals("Winter riding tips", titles(blog).get(0));
    }
}
