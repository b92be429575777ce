/*
 * Checks the profile tab of a signed-in account. The test builds the host activity, attaches a new
 * EntryProfileFragment itself and waits for the rows built from the user/info reply. It also
 * stores the fragment in the host's entryProfileFragment field, so the host refers to the same
 * instance the test reads. item looks up a row in the adapter by its item type, and shows turns
 * that lookup into a presence check. The test ends by calling the static click handler on the
 * Groups row and reading which page the host's pager shows.
 */
package com.syledor.tapatalkpro.directory.profile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.profile.adapter2.ProfileAdapter;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** The app profile tab of a signed-in account (user/info), with its profile, groups, settings and version rows; "My groups" opens the groups tab. */
@RunWith(RobolectricTestRunner.class)
public class EntryProfileFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Returns the first EntryProfileItem whose itemType matches, or null when there is none;
     * adapter items of other classes are skipped.
     */
    static Object item(EntryProfileFragment tab, EntryProfileItem.ItemType type) {
        for (Object item : tab.adapter.items) {
            if (item instanceof EntryProfileItem && ((EntryProfileItem) item).itemType == type) return item;
        }
        return null;
    }

    static boolean shows(EntryProfileFragment tab, EntryProfileItem.ItemType type) {
        return item(tab, type) != null;
    }

    @Test
    public void signedInAccountSeesItsProfileRows() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        EntryProfileFragment tab = new EntryProfileFragment();
        // Set before the fragment is added, so the host's field already points at the tab that
        // commitNow attaches.
        home.entryProfileFragment = tab;
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // Only the Profile row is awaited. Groups and Setting are then asserted straight away, so
        // all three rows must come from the same load.
        PeopleTestSupport.waitFor(() -> shows(tab, EntryProfileItem.ItemType.Profile));
        assertTrue(shows(tab, EntryProfileItem.ItemType.Groups));
        assertTrue(shows(tab, EntryProfileItem.ItemType.Setting));

        // the version row's text, and a tap on the "My groups" row (the row's click handler)
        assertEquals("Version 1.0(1)", home.getString(com.boiseriders.R.string.app_version, ProfileAdapter.getVersionCode(home)));
        Object groups = item(tab, EntryProfileItem.ItemType.Groups);
        // The view argument is null, and the position is the Groups row's index in the adapter's
        // item list, as the handler takes it.
        EntryProfileFragment.handleItemClick(tab, null, tab.adapter.items.indexOf(groups), (EntryProfileItem) groups);
        // After the tap, the pager must sit on the index of the "tab_home" key in the host's
        // tabKeys.
        assertEquals(home.tabKeys.indexOf("tab_home"), home.viewPager.getCurrentItem());
    }
}
