/*
 * Checks KinManager.findBestOffer and the claimed-offer marks against a fixed set of offers in the
 * shared KinManager. Before every test, setUp clears the offers map and refills it with three
 * like_post tasks (targets 1, 5 and 10) and one new_topic task (target 2).
 */
package app.kin.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.forum.data.Task2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The like/topic/reply reward offer picked for a user's count (Kin earn tasks). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KinManagerTest {

    private static Task2 task(String id, String action, int target) {
        // Only the id, action and target vary. Target is the value the picked offer must not
        // exceed, as the tests below show.
        return new Task2(id, "t" + id, "", "d", "s", 10, "kin", target, 0, action, "r");
    }

    @Before
    public void setUp() {
        KinManager.getInstance().offers.clear();
        KinManager.getInstance().offers.put("a", task("a", "like_post", 1));
        KinManager.getInstance().offers.put("b", task("b", "like_post", 5));
        KinManager.getInstance().offers.put("c", task("c", "like_post", 10));
        KinManager.getInstance().offers.put("d", task("d", "new_topic", 2));
    }

    @Test
    public void picksHighestReachedTargetOfTheAction() {
        // A count of 6 reaches targets 1 and 5 but not 10, so b wins. A count of 10 picks c, so a
        // count equal to the target counts as reached.
        assertEquals("b", KinManager.getInstance().findBestOffer("like_post", 6).getTaskId());
        assertEquals("c", KinManager.getInstance().findBestOffer("like_post", 10).getTaskId());
        assertEquals("d", KinManager.getInstance().findBestOffer("new_topic", 3).getTaskId());
    }

    @Test
    public void noOfferBelowEveryTargetOrForAnotherAction() {
        // A count of 0 is below the lowest like_post target of 1, and the action post has no
        // offers at all.
        assertNull(KinManager.getInstance().findBestOffer("like_post", 0));
        assertNull(KinManager.getInstance().findBestOffer("post", 100));
    }

    @Test
    public void claimMarkIsClearedByUnmark() {
        Task2 t = task("x", "post", 1);
        // Marks x by writing to claimedOfferIds directly. unmarkClaimed takes the Task2 and clears
        // the mark for its id.
        KinManager.getInstance().claimedOfferIds.add("x");
        assertEquals(true, KinManager.getInstance().isClaimed("x"));
        KinManager.getInstance().unmarkClaimed(t);
        assertEquals(false, KinManager.getInstance().isClaimed("x"));
    }
}
