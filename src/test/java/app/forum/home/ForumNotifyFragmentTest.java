package app.forum.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.NotificationData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.base.BaseActivity2;
import app.forum.ForumTestSupport;
import app.signin.PeopleTestSupport;

import stubserver.StubServers;

/** Per-forum notifications: the forum's tab lists its notifications and marks them all read. */
@RunWith(RobolectricTestRunner.class)
public class ForumNotifyFragmentTest {

    public static class Host extends BaseActivity2 {
    }

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    @Test
    public void forumTabListsAndMarksRead() throws Exception {
        PeopleTestSupport.signInRider(true);
        ForumStatus status = ForumTestSupport.signedIn("rider", "ride-on-42", "2");
        Host host = Robolectric.buildActivity(Host.class).create().start().resume().get();
        host.forumStatus = status;
        ForumNotifyFragment fragment = new ForumNotifyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);

        ForumTestSupport.waitFor(() -> !fragment.swipeRefreshLayout.isRefreshing());
        assertTrue(fragment.adapter.getItems().get(0) instanceof NotificationData);
        assertTrue(((NotificationData) fragment.adapter.getItems().get(0)).isUnread());

        fragment.markReadButton.performClick();
        for (Object item : fragment.adapter.getItems()) {
            assertFalse(((NotificationData) item).isUnread());
        }
    }
}
