/*
 * Adds a WEB tab to a signed-in forum's rebranding config, opens the forum home screen, and waits
 * until that tab's page fragment has loaded the tab's URL into its WebView. The config is set
 * directly on the ForumStatus that ForumTestSupport.signedIn returned, and the finally block sets
 * it back to null so later tests see the forum without the extra tab.
 */
package app.sidemenu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import app.forum.ForumTestSupport;
import app.forum.cache.tab.ForumTabs;
import stubserver.StubServers;

/** A rebranding WEB tab of the forum home shows its page in the app (WebViewFragment). */
@RunWith(RobolectricTestRunner.class)
public class WebTabTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void webTabShowsItsPageInTheApp() throws Exception {
        String url = "http://forum.boiseriders.example/club.html";
        ForumStatus status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        ArrayList<RebrandingTab> tabs = ForumTabs.defaultTabs();
        // The menu id is computed with getMenuIdForTabName from the same name and URL that the
        // pager lookup uses below, so indexOf finds this tab's page; a missing tab would give -1.
        tabs.add(new RebrandingTab("web", "Club site", url, 7, false, RebrandingTab.getMenuIdForTabName("WEB", url)));
        status.rebrandingConfig = new RebrandingConfig();
        status.rebrandingConfig.setTabList(tabs);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
            intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
            SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup().get();
            // The pager adapter is filled later than setup() returns, so the test polls for it
            // before reading titles or ids.
            ForumTestSupport.waitFor(() -> home.pagerAdapter != null);
            int page = home.pagerAdapter.menuIds.indexOf(RebrandingTab.getMenuIdForTabName("WEB", url));
            assertEquals("Club site", String.valueOf(home.pagerAdapter.getPageTitle(page)));
            // The page is made current before its fragment is fetched, and the wait then polls
            // until the WebView exists and its last loaded URL is the tab's URL.
            home.viewPager.setCurrentItem(page);
            WebViewFragment web = (WebViewFragment) home.pagerAdapter.getFragment(page);
            ForumTestSupport.waitFor(() -> web.webView != null && url.equals(Shadows.shadowOf(web.webView).getLastLoadedUrl()));
        } finally {
            status.rebrandingConfig = null;
        }
    }
}
