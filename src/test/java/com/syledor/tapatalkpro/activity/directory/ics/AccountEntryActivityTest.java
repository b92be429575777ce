/*
 * Checks that the signed-in home opens on the feed tab, and that after the inbox tab is chosen, a
 * newly built home opens on the inbox. StubServers is started once for the whole class.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.boiseriders.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServers;

/** The signed-in home: its tab bar and the tab it opens on. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryActivityTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void reopensOnTheLastVisitedTab() {
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // tabKeys maps a pager position to its tab key, so the current item is checked by key
        // rather than by index.
        assertEquals("tab_feed", home.tabKeys.get(home.viewPager.getCurrentItem()));
        home.findViewById(R.id.account_entry_tab_inbox).performClick();
        // Clicking the inbox tab moves the pager to position 2.
        assertEquals(2, home.viewPager.getCurrentItem());

        // The second activity receives no state from the first, yet it opens on the inbox. The
        // last tab therefore has to persist outside the activity instance.
        AccountEntryActivity again = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        assertEquals("tab_inbox", again.tabKeys.get(again.viewPager.getCurrentItem()));
        // The inbox fragment must also be marked visible to the user, not only paged to.
        assertTrue(again.inboxFragment.getUserVisibleHint());
    }
}
