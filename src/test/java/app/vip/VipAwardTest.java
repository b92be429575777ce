/*
 * Sends a VIP award for a post through VipAwardClient to the stub servers, signed in as a user
 * without paid VIP. It checks that the award is refused and that the server's message is returned,
 * both for a known post and for an unknown post id.
 */
package app.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.signin.PeopleTestSupport;
import app.vip.restore.model.RestoreResult;
import stubserver.StubServers;

/**
 * VIP award on a post (vip/vip_award) through VipAwardClient against the backend stand-in: with no
 * paid VIP the award is refused, and the server's own message comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class VipAwardTest {

    @BeforeClass
    public static void up() throws Exception {
        StubServers.start();
    }

    /**
     * Blocks on the first item of the Observable, so each test waits for the reply. Only the post
     * id differs between calls.
     */
    private static RestoreResult award(String postId) {
        return new VipAwardClient(RuntimeEnvironment.getApplication())
                .requestVipAward(2, "Hulls Gulch is dry again", "101", postId, 2, 0, "no_receipt")
                .toBlocking().first();
    }

    @Test
    public void awardWithoutPaidVipIsRefused() {
        PeopleTestSupport.signInRider(false);
        RestoreResult result = award("1001");
        assertFalse(result.getSuccess());
        assertEquals("Only VIP members can give awards.", result.getErrorStr());
    }

    @Test
    public void awardOnUnknownPostIsRefused() {
        PeopleTestSupport.signInRider(false);
        // The user lacks VIP here too, yet the expected text is the post error rather than the VIP
        // error.
        RestoreResult result = award("999999");
        assertFalse(result.getSuccess());
        assertEquals("No such post.", result.getErrorStr());
    }
}
