/*
 * Signs the app account in, puts forums in the local store, opens the followed-groups screen, and
 * checks its TeldaRaFragment list against the store and the server. position finds a forum's index
 * in groupData.items, and the fragment's actions take adapter rows, which are that index plus
 * groupData.getHeaderCount(). created makes a new group on the server through ForumCreateAction
 * and then saves it locally, so every run works with fresh forum ids. movedForumsOrderIsStored
 * reads the forum order the server keeps for account 90001, the id the member's sign-in gives.
 */
package app.subscribe.adapter;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.feed.forum.ForumCreateAction;
import app.feed.forum.GroupCreator;
import app.forum.ForumTestSupport;
import app.model.link.OrderedItem;
import app.network.request.ApiResponse;
import app.signin.PeopleTestSupport;
import app.util.ForumManager;
import rx.Emitter;
import rx.Observable;
import stubserver.StubServers;

/** My Groups lists the followed forum, and unfollowing it takes it off the list and the store; a moved forum's place is stored (update_order). */
@RunWith(RobolectricTestRunner.class)
public class MyGroupsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    /**
     * Returns -1 both before groupData exists and when the forum is missing, so waits can poll it
     * from the moment the screen opens; only MelvodexForum items are matched, and other
     * OrderedItem kinds are skipped.
     */
    static int position(TeldaRaFragment groups, int forumId) {
        if (groups.groupData == null) return -1;
        for (int i = 0; i < groups.groupData.items.size(); i++) {
            OrderedItem item = groups.groupData.items.get(i);
            if (item instanceof MelvodexForum && ((MelvodexForum) item).getId() == forumId) return i;
        }
        return -1;
    }

    static MelvodexForum saved(int id, String name, String url) {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(id);
        forum.setName(name);
        forum.setUrl(url);
        forum.setFolder("mobiquo");
        forum.setExt("php");
        ForumManager.getInstance().saveForum(forum);
        return forum;
    }

    /**
     * Blocks on the create observable and takes its first answer. The suffix System.nanoTime() %
     * 100000 keeps repeated calls with one name apart; for example, "Gravel" with a suffix of
     * 42817 gives the short name gravel42817. The new forum's id and url are read from the forum
     * object in the answer's data.
     */
    static MelvodexForum created(String name) throws Exception {
        ApiResponse created = Observable.create(new ForumCreateAction(new GroupCreator(RuntimeEnvironment.getApplication()),
                new GroupCreator.CreateGroupParams(name, name.toLowerCase() + System.nanoTime() % 100000, false, false)),
                Emitter.BackpressureMode.BUFFER).toBlocking().first();
        return saved(created.data.getJSONObject("forum").getInt("id"), name, created.data.getJSONObject("forum").getString("url"));
    }

    @Test
    public void movedForumsOrderIsStored() throws Exception {
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        MelvodexForum first = created("Gravel");
        MelvodexForum second = created("Singletrack");

        FollowingGroupsActivity activity = Robolectric.buildActivity(FollowingGroupsActivity.class).setup().get();
        TeldaRaFragment groups = (TeldaRaFragment) activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.content_frame);
        PeopleTestSupport.waitFor(() -> position(groups, first.getId()) >= 0 && position(groups, second.getId()) >= 0);
        // moveToEnd takes an adapter row, so the forum's item index is shifted by the header
        // count.
        groups.moveToEnd(first, position(groups, first.getId()) + groups.groupData.getHeaderCount(), null);
        // The server's forumOrder holds forum ids as Long, hence the casts in the wait below.
        java.util.List<Long> order = StubServers.data().accounts.get(90001L).forumOrder;
        PeopleTestSupport.waitFor(() -> order.indexOf((long) second.getId()) < order.indexOf((long) first.getId()));
    }

    @Test
    public void followedForumIsListedAndCanBeUnfollowed() throws Exception {
        TeldaRaFragment groups = riderWithBoiseRiders();

        // The row passed to onItemAction is the adapter position, which is the item index plus the
        // header count, while the item itself comes straight from groupData.items.
        int row = position(groups, ForumTestSupport.FORUM_ID) + groups.groupData.getHeaderCount();
        groups.onItemAction(groups.groupData.items.get(position(groups, ForumTestSupport.FORUM_ID)), row, null);
        // The wait ends only when both the list and ForumManager's store have dropped the forum.
        PeopleTestSupport.waitFor(() -> position(groups, ForumTestSupport.FORUM_ID) < 0 && ForumManager.getInstance().getForumByIdValue(ForumTestSupport.FORUM_ID) == null);
        assertNull(ForumManager.getInstance().getForumByIdValue(1704));
    }

    /** The list's first row (the add-more row) reads "Add more" and opens the group search. */
    @Test
    public void addMoreRowOpensTheGroupSearch() throws Exception {
        TeldaRaFragment groups = riderWithBoiseRiders();
        // Measuring and laying out by hand at 1080×1920 creates the child views that getChildAt
        // reads; child 0 is then the first row on screen.
        groups.recyclerView.measure(0, 0);
        groups.recyclerView.layout(0, 0, 1080, 1920);

        android.view.View row = groups.recyclerView.getChildAt(0);
        org.junit.Assert.assertEquals("Add more", ((android.widget.TextView) row.findViewById(com.boiseriders.R.id.teldara_forum_title_tv)).getText().toString());
        row.performClick();
        android.content.Intent search = org.robolectric.Shadows.shadowOf(groups.getActivity()).getNextStartedActivity();
        org.junit.Assert.assertEquals(com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity.class.getName(), search.getComponent().getClassName());
    }

    /** rider signed in with Boise Riders followed, My Groups open and listing it. */
    private TeldaRaFragment riderWithBoiseRiders() throws Exception {
        // Always saves the forum at ForumTestSupport.FORUM_ID again, so a test that unfollowed it
        // earlier does not leave the next one without it.
        assertTrue(PeopleTestSupport.signIn("rider@mail.example", "ride-on-42"));
        saved(ForumTestSupport.FORUM_ID, "Boise Riders", "http://forum.boiseriders.example");
        FollowingGroupsActivity activity = Robolectric.buildActivity(FollowingGroupsActivity.class).setup().get();
        TeldaRaFragment groups = (TeldaRaFragment) activity.getSupportFragmentManager().findFragmentById(com.boiseriders.R.id.content_frame);
        PeopleTestSupport.waitFor(() -> position(groups, ForumTestSupport.FORUM_ID) >= 0);
        return groups;
    }
}
