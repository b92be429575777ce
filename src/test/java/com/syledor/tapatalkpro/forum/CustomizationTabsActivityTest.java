/*
 * Checks that reordering tabs in CustomizationTabsActivity reaches an already open
 * SlidingMenuActivity. The home is built first and its default first tab is recorded. The settings
 * screen then saves a new order, and the test reads the home's pager and tab strip again. The
 * saved order lives in a database, so the test writes an empty order back at the end.
 */
package com.syledor.tapatalkpro.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melvodex.base.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import app.data.sqlite.TabOrderDbHelper;
import app.forum.ForumTestSupport;

import stubserver.StubServers;

/** The tab order the user saves in the tab settings is the forum home's. */
@RunWith(RobolectricTestRunner.class)
public class CustomizationTabsActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void savedTabOrderIsTheHomesOrder() throws Exception {
        // The home must exist before the save, so the check covers a live update of a running
        // screen rather than a fresh load.
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent homeIntent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        homeIntent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        SlidingMenuActivity home = Robolectric.buildActivity(SlidingMenuActivity.class, homeIntent).setup().get();
        // The pager adapter is filled after background loading, so the test polls for it before
        // reading menuIds.
        ForumTestSupport.waitFor(() -> home.pagerAdapter != null);
        assertEquals(7003, (int) home.pagerAdapter.menuIds.get(0));

        // The list puts 1019 before 7003, the reverse of the home's default lead, so a changed
        // first tab shows the save took effect.
        ArrayList<CustomizationTabBean> tabs = new ArrayList<>();
        tabs.add(new CustomizationTabBean(1019, "Subscribed", true));
        tabs.add(new CustomizationTabBean(7003, "Browse", true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizationTabsActivity.class);
        intent.putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID);
        intent.putExtra("customtablist", tabs);
        CustomizationTabsActivity activity = Robolectric.buildActivity(CustomizationTabsActivity.class, intent).setup().get();
        // Saving both stores the order and closes the screen, which the next assertion relies on.
        activity.saveTabOrder();

        assertTrue(activity.isFinishing());
        // the home hears of the new order and shows its tabs in it
        assertEquals(Arrays.asList(1019, 7003), home.pagerAdapter.menuIds.subList(0, 2));
        assertEquals("Subscribed", String.valueOf(home.tabLayout.getTabAt(0).getText()));
        // the default order back for other tests
        tabs.clear();
        // An empty list is saved under the forum id, to the same database file and version the
        // screen uses.
        new TabOrderDbHelper(activity, "forumtaborder.db", null, 2).saveTabOrder(String.valueOf(ForumTestSupport.FORUM_ID), tabs);
    }
}
