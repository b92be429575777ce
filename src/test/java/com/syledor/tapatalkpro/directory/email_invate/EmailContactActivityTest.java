/*
 * Signs in to the app account, opens EmailContactActivity, submits an email in its search view,
 * and waits until the second page's contact adapter lists the member with auid 90002. friendsList
 * is the condition that PeopleTestSupport.waitFor polls.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import static org.junit.Assert.assertTrue;

import com.melvodex.base.model.UserBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Searching a contact's email among the members (emails/search) on the find-friends screen. */
@RunWith(RobolectricTestRunner.class)
public class EmailContactActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Returns false while pages[1] has no adapter yet, and returns true as soon as any listed user
     * has the given auid.
     */
    static boolean friendsList(EmailContactActivity activity, int auid) {
        if (activity.pages[1].contactAdapter == null) return false;
        for (UserBean user : activity.pages[1].contactAdapter.users) {
            if (user.getAuid() == auid) return true;
        }
        return false;
    }

    @Test
    public void searchedEmailShowsTheMemberOnTheFriendsPage() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));

        EmailContactActivity activity = Robolectric.buildActivity(EmailContactActivity.class).setup().get();
        // Rebuilds the options menu, so searchView is set before the query is typed.
        activity.invalidateOptionsMenu();
        PeopleTestSupport.waitFor(() -> activity.searchView != null);
        // Passing true submits the query as well as setting the text.
        activity.searchView.setQuery("gravelgal@mail.example", true);

        PeopleTestSupport.waitFor(() -> friendsList(activity, 90002));
    }
}
