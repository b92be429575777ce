package com.syledor.tapatalkpro.directory.profile.view;

import static org.junit.Assert.assertTrue;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Job 65: the app profile tab of a signed-in account (user/info), with its profile, groups and settings rows. */
@RunWith(RobolectricTestRunner.class)
public class EntryProfileFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    static boolean shows(EntryProfileFragment tab, EntryProfileItem.ItemType type) {
        for (Object item : tab.adapter.items) {
            if (item instanceof EntryProfileItem && ((EntryProfileItem) item).itemType == type) return true;
        }
        return false;
    }

    @Test
    public void signedInAccountSeesItsProfileRows() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        EntryProfileFragment tab = new EntryProfileFragment();
        home.profileFragment = tab;
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        PeopleTestSupport.waitFor(() -> shows(tab, EntryProfileItem.ItemType.Profile));
        assertTrue(shows(tab, EntryProfileItem.ItemType.Groups));
        assertTrue(shows(tab, EntryProfileItem.ItemType.Setting));
    }
}
