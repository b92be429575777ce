/*
 * Prepares a forum status with no session but with a stored user id, name and password, and calls
 * get_subscribed_topic through ForumTestSupport.call. The call succeeding with a topics array
 * shows that the call path logged in again with those details and sent the call once more.
 */
package app.network.request;

import static org.junit.Assert.assertTrue;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.forum.ForumTestSupport;
import stubserver.StubServers;

/**
 * A forum call answered as a guest (Mobiquo_is_login false) while the app holds a signed-in
 * account logs in again with the stored password and sends the call once more.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void expiredSessionLogsInAgainAndAnswers() throws Exception {
        // signed in on this device, but the forum holds no session for it
        ForumStatus forum = ForumTestSupport.signedIn(null, null, null);
        // The account fields are set by hand after signedIn, so the device holds an account that
        // the forum has no session for.
        forum.melvodexForum.setUserId("2");
        forum.melvodexForum.setUserName("rider");
        // The raw password is what the repeated login uses.
        forum.melvodexForum.setRawPassword("ride-on-42");

        EngineResponse r = ForumTestSupport.call(forum, "get_subscribed_topic", 0, 9);
        assertTrue(r.isSuccess());
        // The reply must be a map whose topics entry is an Object array.
        assertTrue(((HashMap<?, ?>) r.getResponse()).get("topics") instanceof Object[]);
    }
}
