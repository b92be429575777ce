package app.subscribe.adapter;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.link.OrderedItem;
import app.signin.PeopleTestSupport;
import app.util.ForumManager;
import stubserver.StubServers;

/** Job 68: My Groups lists the followed forum, and unfollowing it takes it off the list and the store. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
        // a fresh app event bus: an earlier test class (ForumHomeTest's forum home) can end while the bus's
        // main-thread poster waits for a message that the looper reset drops; that bus delivers no
        // main-thread event again, and this list's reload after the unfollow is one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    static int position(TeldaRaFragment groups, int forumId) {
        if (groups.groupData == null) return -1;
        for (int i = 0; i < groups.groupData.items.size(); i++) {
            OrderedItem item = groups.groupData.items.get(i);
            if (item instanceof MelvodexForum && ((MelvodexForum) item).getId() == forumId) return i;
        }
        return -1;
    }

    @Test
    public void followedForumIsListedAndCanBeUnfollowed() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1704);
        forum.setName("Boise Riders");
        forum.setUrl("http://forum.boiseriders.example");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        ForumManager.getInstance().saveForum(forum);

        FollowingGroupsActivity activity = Robolectric.buildActivity(FollowingGroupsActivity.class).setup().get();
        TeldaRaFragment groups = (TeldaRaFragment) activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.content_frame);
        PeopleTestSupport.waitFor(() -> position(groups, 1704) >= 0);

        int row = position(groups, 1704) + groups.groupData.getHeaderCount();
        groups.onItemAction(groups.groupData.items.get(position(groups, 1704)), row, null);
        PeopleTestSupport.waitFor(() -> position(groups, 1704) < 0 && ForumManager.getInstance().getForumByIdValue(1704) == null);
        assertNull(ForumManager.getInstance().getForumByIdValue(1704));
    }
}
