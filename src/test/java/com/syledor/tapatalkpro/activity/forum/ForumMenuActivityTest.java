/*
 * Signs a user in, then opens ForumMenuActivity for the test forum with menu type 666. It waits
 * until the current fragment is a ForumNotifyFragment whose adapter holds NotificationData rows
 * served by StubServers. The test checks the first notification's title and unread flag, then
 * clicks the mark-read button and expects every row in the adapter to be read.
 */
package com.syledor.tapatalkpro.activity.forum;

import static app.forum.ForumTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syledor.tapatalkpro.bean.NotificationData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.forum.ForumTestSupport;
import app.forum.home.ForumNotifyFragment;
import app.signin.PeopleTestSupport;
import stubserver.StubServers;

/** Per-forum notifications: the forum's notification screen (menu type 666) lists the forum's notifications and marks them all read. */
@RunWith(RobolectricTestRunner.class)
public class ForumMenuActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void forumNotificationsAreListedAndMarkedRead() throws Exception {
        // Signs in the app account first. The next line stores the login for the test forum, so
        // the notification request runs as that member.
        PeopleTestSupport.signInRider(true);
        ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumMenuActivity.class)
                .putExtra("melvodex_forum_id", ForumTestSupport.FORUM_ID)
                .putExtra("menu_type", 666);
        ForumMenuActivity screen = Robolectric.buildActivity(ForumMenuActivity.class, intent).setup().get();
        // The fragment, its adapter and the rows from the server appear at different times, so
        // each link of the chain is checked in order. Only a NotificationData first row counts as
        // loaded.
        waitFor(() -> screen.currentFragment instanceof ForumNotifyFragment && ((ForumNotifyFragment) screen.currentFragment).adapter != null
                && !((ForumNotifyFragment) screen.currentFragment).adapter.getItems().isEmpty()
                && ((ForumNotifyFragment) screen.currentFragment).adapter.getItems().get(0) instanceof NotificationData);
        ForumNotifyFragment list = (ForumNotifyFragment) screen.currentFragment;
        NotificationData row = (NotificationData) list.adapter.getItems().get(0);
        assertEquals("Hulls Gulch is dry again", row.getTitle());
        assertTrue(row.isUnread());

        // The rows are read right after the click with no wait, so marking them read must update
        // the adapter's items at once.
        list.markReadButton.performClick();
        for (Object item : list.adapter.getItems()) {
            assertFalse(((NotificationData) item).isUnread());
        }
    }
}
